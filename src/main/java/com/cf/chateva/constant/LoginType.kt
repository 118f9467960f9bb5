/*
 * Integer login type codes, where the values 1, 2 and 4 are distinct powers of two.
 */
package com.cf.chateva.constant

@Retention(AnnotationRetention.SOURCE)
annotation class LoginType{
    companion object{
        const val Visitor = 1
        const val Apple = 2
        const val Wechat = 4
    }
}
