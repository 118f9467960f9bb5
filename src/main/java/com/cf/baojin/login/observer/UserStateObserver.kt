/*
 * Hears login, logout and bind from User; logout and bind info may be null.
 */
package com.cf.baojin.login.observer

import com.cf.baojin.login.model.UserInfo

interface UserStateObserver {
    fun onLogin(info: UserInfo)
    fun onLogout(info: UserInfo?)
    fun onBind(info: UserInfo?)
}
