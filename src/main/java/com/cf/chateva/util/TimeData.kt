/*
 * Read-only view over an android.text.format.Time that exposes its fields with a 1-based month and
 * renders the weekday as a short Chinese, full Chinese or English name.
 */
package com.cf.chateva.util

import android.text.format.Time
import com.cf.chateva.AweApplication
import com.cf.chateva.R

class TimeData(val time: Time) {
    val year: Int
        get() = time.year

    /**
     * Time.month is 0-based, so January reads as 1 here.
     */
    val month: Int
        get() = time.month + 1

    val monthDay: Int
        get() = time.monthDay

    val weekDay: Int
        get() = time.weekDay

    val weekCNSimple: String
        get() {
            // weekDay 0 is Sunday; any value outside 0–6 gives an empty string, here and in the
            // two lists below.
            return when (weekDay) {
                0 -> "周日"
                1 -> "周一"
                2 -> "周二"
                3 -> "周三"
                4 -> "周四"
                5 -> "周五"
                6 -> "周六"
                else -> ""
            }
        }

    val weekCN: String
        get() {
            return when (weekDay) {
                0 -> "星期日"
                1 -> "星期一"
                2 -> "星期二"
                3 -> "星期三"
                4 -> "星期四"
                5 -> "星期五"
                6 -> "星期六"
                else -> ""
            }
        }

    val weekEN: String
        get() {
            return when (weekDay) {
                0 -> "Sunday"
                1 -> "Monday"
                2 -> "Tuesday"
                3 -> "Wednesday"
                4 -> "Thursday"
                5 -> "Friday"
                6 -> "Saturday"
                else -> ""
            }
        }

    val hour: Int
        get() = time.hour

    val minute: Int
        get() = time.minute

    val second: Int
        get() = time.second


    /**
     * Chosen from the hour of TimeUtils.getCurTime(): hours 0–11 give time_forenoon, later hours
     * give time_afternoon.
     */
    val dayTimeSection: String
        /**
         * 获取时间界定
         */
        get() = AweApplication.context.getString(
            if (TimeUtils.getCurTime().hour < 12) R.string.time_forenoon else R.string.time_afternoon
        )
}
