/*
 * Keeps past logins in an in-memory map keyed by phone number and stores it as JSON under one
 * AweKeyValue key. loadAccounts replaces the map from storage and prunes it. addAccount inserts an
 * entry and then saves, and saveAccounts prunes before writing. getHistoryList leaves out the
 * current account and sorts the rest, VIP entries first and then newest first.
 */
package com.cf.chateva.bean.account

import com.cf.chateva.module.account.AccountProxy
import com.cf.chateva.persistence.AweKeyValue
import com.cf.chateva.util.Logger
import com.google.gson.Gson

private val TAG: String = "LoginHistoryStorage"

object LoginHistoryStorage {

    private val TIME_DAY = 1000 * 60 * 60 * 24
    /**
     * 86,400,000 ms × 170L gives the Long 14,688,000,000; without the L the Int product would
     * overflow.
     */
    private val TIME_VALID = TIME_DAY * 170L

    /**
     * loadAccounts replaces this object, so later synchronized blocks lock the new instance.
     */
    private var loginHistoryList = LoginHistoryDataList(mutableMapOf())

    /**
     * Removes each entry older than TIME_VALID; a login from 171 days ago goes and one from 169
     * stays.
     */
    private fun clearOutOfDate() {
        synchronized(loginHistoryList) {
            kotlin.run {
                val now = System.currentTimeMillis()
                val iterator = loginHistoryList.list.iterator()
                while (iterator.hasNext()) {
                    kotlin.run {
                        val item = iterator.next()
                        if (now - item.value.loginTime > TIME_VALID) {
                            Logger.d(TAG, "clearOutOfDate ${item.value}")
                            // Removing through the iterator avoids ConcurrentModificationException
                            // while walking the map.
                            iterator.remove() //先移除
                        }
                    }
                }
            }
        }
    }

    //新增登录历史
    fun addAccount(loginData: LoginHistoryData) {
        if (loginData.phoneNumber.isEmpty()) {
            Logger.d(TAG, "addAccount phonenum is null")
            return
        }
        synchronized(loginHistoryList) {
            // Removing first re-inserts the key rather than updating it in place.
            loginHistoryList.list.remove(loginData.phoneNumber)
            loginHistoryList.list[loginData.phoneNumber] = loginData
        }
        Logger.d(TAG, "addAccount $loginData")
        // Runs outside the lock and rewrites the whole stored map.
        saveAccounts()
    }

    //获取历史登录账号，过滤当前账号
    fun getHistoryList(): List<LoginHistoryData> {
        val showList = mutableListOf<LoginHistoryData>()
        for (item in loginHistoryList.list) {
            if (item.value.phoneNumber == AccountProxy.instance.getPhoneNum()) {
                continue
            }
            showList.add(item.value)
        }
        if (showList.size == 0) {
            return showList
        }
        // A VIP entry at time 100 sorts before a non-VIP at 200. Two non-VIPs at 100 and 200 give
        // 200 first.
        val comparator = Comparator<LoginHistoryData> { p1, p2 ->
            if (p1.isVip && !p2.isVip) {
                return@Comparator -1 //vip优先级高的放前
            } else if (!p1.isVip && p2.isVip) {
                return@Comparator 1
            }
            p2.loginTime.compareTo(p1.loginTime)// 登录时间
        }
        Logger.d(TAG, "showList $showList")
        showList.sortWith(comparator)
        Logger.d(TAG, "showList sortWith $showList")
        return showList;
    }

    fun getHistoryListGsonString(): String {
        val list = getHistoryList()
        // Serializes the filtered, sorted list, not the stored map.
        val result = Gson().toJson(list)
        Logger.d(TAG, "getHistoryListGsonString $result")
        return result
    }

    fun loadAccounts() {
        val local = AweKeyValue.getString("key_login_phone_history")
        if (local.isNullOrEmpty()) {
            return
        }
        synchronized(loginHistoryList) {
            kotlin.run {
                try {
                    // On a parse error the exception is swallowed and the previous map stays.
                    loginHistoryList = Gson().fromJson(local,LoginHistoryDataList::class.java)
                } catch (e: Exception) {
                }
            }
        }
        clearOutOfDate()
        Logger.d(TAG, "loadAccounts $loginHistoryList")
    }

    fun saveAccounts() {
        // Pruning first keeps expired entries out of storage.
        clearOutOfDate()
        AweKeyValue.putString(
            "key_login_phone_history", Gson().toJson(loginHistoryList)
        )
    }
}
