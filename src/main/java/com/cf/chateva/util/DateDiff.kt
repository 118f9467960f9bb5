/*
 * Splits both dates into calendar year, month and day of month once, at construction. It then
 * counts the whole years and whole months from the second date up to the first, and drops any unit
 * that the day of month has not yet completed.
 */
package com.cf.chateva.util

import java.util.Calendar
import java.util.Date

/**
 * 相差多少年，多少月
 */
class DateDiff(d1: Date, d2: Date) {
    private val year1: Int
    private val year2: Int
    private val month1: Int
    private val month2: Int
    private val day1: Int
    private val day2: Int

    /**
     * Adds the leftover months (0 to 11) to twelve per whole year; e.g. d1 2024-03-10 and d2
     * 2023-01-15 give 2+12-0=14, minus 1 because day 10<15, mod 12 leaves 1, plus 1 year*12 gives
     * 13.
     */
    fun monthTotalDiff(): Int {
        var diffMonth = (month1 + 12 - month2)
        diffMonth = if (day1 < day2) diffMonth - 1 else diffMonth
        diffMonth %= 12
        return diffMonth + yearTotalDiff() * 12
    }

    fun yearTotalDiff(): Int {
        var diffYear = year1 - year2
        // The last year counts only once d1 has reached d2's month and day.
        diffYear = if (month1 < month2 || month1 == month2 && day1 < day2) diffYear - 1 else diffYear
        return diffYear
    }

    init {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        calendar1.setTime(d1)
        calendar2.setTime(d2)
        year1 = calendar1.get(Calendar.YEAR)
        year2 = calendar2.get(Calendar.YEAR)
        month1 = calendar1.get(Calendar.MONTH)
        month2 = calendar2.get(Calendar.MONTH)
        day1 = calendar1.get(Calendar.DAY_OF_MONTH)
        day2 = calendar2.get(Calendar.DAY_OF_MONTH)
    }
}
