package com.cf.chateva.util

/**
 * 相差多少天，多少小时
 */
data class DatePoor(
    val day: Int,
    val hour: Int,
    val minute: Int
)
