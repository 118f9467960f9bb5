/*
 * Holds one tab's id, title, icon value and its BaseFragment subclass.
 */
package com.cf.chateva.bean

import com.cf.chateva.base.BaseFragment
import kotlin.reflect.KClass

data class Tab(
    val id:String,
    val title:String,
    val icon:Int,
    val fragmentClz: KClass<out BaseFragment<*>>
)
