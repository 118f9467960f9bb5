/*
 * Converts epoch-millisecond timestamps into Dates, formatted strings and calendar-derived values:
 * age, western star sign, Chinese zodiac, year length and days until the next birthday. It also
 * gives the percentage of the current day, week, month or year still left. Field reads and
 * formatting create a new Calendar or SimpleDateFormat on each call, in the default time zone and
 * locale. The birthday countdown chains several helpers. getFromBirthday takes the year from
 * getTheYear and rebuilds the birthday in that year with getTheYearBirthday, which formats with
 * getDateStr and parses back with getDateFromString. It then wraps into next year using
 * getTheYearLength, which relies on isLeapYear.
 */
package com.cf.chateva.util

import android.annotation.SuppressLint
import android.text.format.Time
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {

    /**
     * Evaluates to 86,400,000 milliseconds.
     */
    const val ONE_DAY_MILLIS : Long = 1000L * 60 * 60 * 24   // 一天
    const val YEAR_NUM : Int = 365                                         // 365天

    /**
     * 获取当前系统时间戳，毫秒级
     */
    @JvmStatic
    fun getCurTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * 时间戳 long 转 date
     */
    @JvmStatic
    fun getDate(timeMLS: Long):Date{
        return Date(timeMLS)
    }

    /**
     * 获取时间戳 特定时间格式
     * zh default
     */
    @JvmStatic
    fun getDateStr(
        timeMLS: Long,
        pattern: String = "yyyy-MM-dd HH:mm:ss"
    ):String{
        // A new formatter is built on every call, so callers never share one SimpleDateFormat.
        // Output follows the default locale and time zone, so the same timestamp can print
        // differently on other devices.
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        return  simpleDateFormat.format(getDate(timeMLS))
    }

    /**
     * 获取当前系统时间
     * zh default
     */
    @JvmStatic
    fun getDateStr(   pattern: String = "yyyy-MM-dd HH:mm:ss"):String {
        // Calling getDateStr() with no arguments resolves to this overload, since the other one
        // needs a timestamp.
        val milis = System.currentTimeMillis()
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        return simpleDateFormat.format(getDate(milis))
    }

    /**
     * 判断timestamp是否为闰年，默认为当前时间
     */
    private fun isLeapYear(time: Long = System.currentTimeMillis()): Boolean {
        val year = getTheYear(time)
        // Gregorian rule: 2024 is leap (divisible by 4, not by 100), 1900 is not, and 2000 is
        // (divisible by 400).
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
    }

    /**
     * 根据出生时间戳 转计算年龄 （进行过判断）
     * @param birthday
     * @return
     */
    fun getAgeByTime(birthday: Long): Int {
        val curr = Calendar.getInstance()
        curr.time = Date(birthday)
        val year = curr[Calendar.YEAR]
        // Packs month and day into one comparable number. MONTH is zero-based, so 15 March becomes
        // 2*100+15 = 215, and a day never exceeds 31.
        val day = curr[Calendar.MONTH] * 100 + curr[Calendar.DAY_OF_MONTH]
        curr.time = Date(getCurTimeMillis())
        val yearNow = curr[Calendar.YEAR]
        val dayNow = curr[Calendar.MONTH] * 100 + curr[Calendar.DAY_OF_MONTH]
        // Whole years from the year difference, reduced by one while today's month and day have
        // not reached the birth month and day (a leap day does not shift the birthday).
        var age = yearNow - year
        if (dayNow < day) age--
        return age
    }

    /**
     * 获取星座
     */
    private val constellationArray =
        arrayOf("水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座")
    /**
     * Day of each month on which the next sign begins, indexed by zero-based month.
     * constellationArray index i is the sign that starts in month i+1.
     */
    private val constellationDay = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)
    fun getConstellation(birthday: Long): String {
        val curr = Calendar.getInstance()
        curr.time = Date(birthday)
        val month = curr[Calendar.MONTH] + 1
        val day = curr[Calendar.DAY_OF_MONTH]
        // Before the cut-over day, the date belongs to the previous month's sign. 15 January: 15 <
        // 20 gives index -1, which falls to 魔羯座 at index 11. 25 February: 25 ≥ 19 gives index 1,
        // 双鱼座.
        val index = if (day < constellationDay[month - 1]) month - 2 else month - 1
        return if (index >= 0) {
            constellationArray[index]
        } else {
            constellationArray[11]
        }
    }

    /**
     * 根据出生时间戳获得生肖
     *
     * @param birthday 时间戳
     * @return 生肖
     */
    private val ZODIAC_LIST =
        arrayOf("猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊")
    fun getZodiacByTime(birthday: Long): String {
        // Uses the Gregorian year only, so the sign changes on 1 January. 2020 % 12 = 4 gives 鼠;
        // years divisible by 12 give 猴.
        return ZODIAC_LIST[getTheYear(birthday) % 12]
    }

    /*
     * 获取自己定义的高精度时间值
     */

    private val timeLocal = object : ThreadLocal<Time>() {
        override fun initialValue(): Time {
            return Time()
        }
    }

    fun getCurTime() : TimeData {
        val time = Time()
        time.setToNow()
        return TimeData(time)
    }

    //获取当前时间戳所在日期的结束时间,timeUnit:毫秒
    fun getCurrentDayEndTime(timeStamp : Long = getCurTimeMillis()) : Long {
        val c = Calendar.getInstance()
        c.time = Date(timeStamp)
        // Fields are set in the default time zone and milliseconds are zeroed, so the result is
        // 23:59:59.000, 1000 ms before the next day's start.
        c[Calendar.HOUR_OF_DAY] = 23
        c[Calendar.SECOND] = 59
        c[Calendar.MINUTE] = 59
        c[Calendar.MILLISECOND] = 0
        return c.timeInMillis
    }

    //获取当前时间戳所在日期的开始时间，timeUnit：毫秒
    fun getCurrentDayStartTime(timeStamp : Long = getCurTimeMillis()): Long {
        val c = Calendar.getInstance()
        c.time = Date(timeStamp)
        // Keeps the input's date and sets 00:00:00.000 in the default time zone.
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.MILLISECOND] = 0
        return c.timeInMillis
    }

    //从String对象根据特定时间格式获取Calendar
    @SuppressLint("SimpleDateFormat")
    fun getDateFromString(dateString: String, pattern : String = "yyyy-MM-dd HH:mm:ss"): Calendar {
        var date: Date? = null
        // Parses with the default locale and throws ParseException when the text does not match
        // pattern.
        date = SimpleDateFormat(pattern).parse(dateString)
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar
    }

    //将时间差转换为天小时等属性，时间差均为毫秒传入，这里封装到DatePoor类中
    fun getDatePoor(diff : Long): DatePoor {
        // Millisecond sizes of a day, hour and minute. Because diff is Long, the divisions run in
        // Long. 90,061,000 ms gives 1 day, 1 hour, 1 minute. Seconds are dropped, and a negative
        // diff yields negative parts.
        val nd = 1000 * 24 * 60 * 60
        val nh = 1000 * 60 * 60
        val nm = 1000 * 60
        // 计算差多少天
        val day = (diff / nd).toInt()
        // 计算差多少小时
        val hour = (diff % nd / nh).toInt()
        // 计算差多少分钟
        val min = (diff % nd % nh / nm).toInt()
        return DatePoor(day, hour, min)
    }

    /**
     * 获取此时本周剩余时间百分比
     * weekRemain : 此时本周剩余时间占本周时间百分比
     */
    fun getWeekRemain(): Float {
        var weekRemain = 0.0f
        val cal = Calendar.getInstance()
        val currentDayInWeek = cal[Calendar.DAY_OF_WEEK] //获取是本周的第几天
        // DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so (+5) % 7 counts days elapsed since
        // Monday, 6 on Sunday. Wednesday (4) at 12:00 gives 2.5, so 1 - 2.5/7 ≈ 64.3%. Minutes
        // are ignored.
        val currentDay = cal[Calendar.HOUR_OF_DAY].toFloat() / 24 + (currentDayInWeek + 5) % 7
        weekRemain = 1 - currentDay / 7
        return weekRemain * 100
    }

    /**
     * 获取此时月份剩余时间百分比
     * monthRemain : 此时月份剩余时间占本月时间百分比
     */
    fun getMonthRemain(): Float {
        var monthRemain = 0.0f
        val cal = Calendar.getInstance()
        val currentDayInMonth = cal[Calendar.DAY_OF_MONTH] //获取是本月的第几天
        val maxDayInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val minDayInMonth = cal.getActualMinimum(Calendar.DAY_OF_MONTH)
        val currentHour = cal[Calendar.HOUR_OF_DAY].toFloat()
        val day = currentHour / 24 + currentDayInMonth
        // Subtracting 1 counts only elapsed days. On day 16 at 12:00 of a 31-day month, (16.5 - 1)
        // / 31 = 0.5, giving 50. Minutes are ignored.
        monthRemain = 1 - (day - 1) * 1.0f / (maxDayInMonth - minDayInMonth + 1)
        return monthRemain * 100
    }

    /*
     * 计算两个时间相差的月份,不算天数
     */
    fun getMonthDiff(d1: Date?, d2: Date?): Int {
        val c1 = Calendar.getInstance()
        val c2 = Calendar.getInstance()
        c1.time = d1
        c2.time = d2
        var year1 = c1[Calendar.YEAR]
        val year2 = c2[Calendar.YEAR]
        var month1 = c1[Calendar.MONTH]
        val month2 = c2[Calendar.MONTH]
        val day1 = c1[Calendar.DAY_OF_MONTH]
        val day2 = c2[Calendar.DAY_OF_MONTH]
        // 获取年的差值
        var yearInterval = year1 - year2
        // 如果 d1的 月-日 小于 d2的 月-日 那么 yearInterval-- 这样就得到了相差的年数
        if (month1 < month2 || month1 == month2 && day1 < day2) yearInterval--
        // 获取月数差值
        var monthInterval = month1 + 12 - month2
        // Borrows a month while d1's day has not reached d2's. The % 12 folds the added 12 back
        // into 0..11.
        if (day1 < day2) monthInterval--
        monthInterval %= 12
        // 10 March 2024 versus 20 May 2023: years drop from 1 to 0, and months are 2 + 12 - 4 - 1
        // = 9, giving 9.
        return yearInterval * 12 + monthInterval
    }

    /**
     * 获取此时年份剩余时间百分比
     * yearRemain : 此时年份剩余时间占本年时间百分比
     */
    fun getYearRemain(): Float {
        var yearRemain = 0.0f
        val cal = Calendar.getInstance()
        val currentDayInYear = cal[Calendar.DAY_OF_YEAR] //获取是本年的第几天
        val maxDayInYear = cal.getActualMaximum(Calendar.DAY_OF_YEAR)
        val minDayInYear = cal.getActualMinimum(Calendar.DAY_OF_YEAR)
        // Counts whole days only, not hours. Day 1 of a 365-day year gives about 99.73, and the
        // last day gives 0.
        yearRemain = 1 - currentDayInYear * 1.0f / (maxDayInYear - minDayInYear + 1)
        return yearRemain * 100
    }

    /**
     * 获取此时一天剩余时间百分比
     * dayRemain : 此时一天剩余时间占一天时间百分比
     */
    fun getDayRemain(): Float {
        var dayRemain = 0.0f
        val cal = Calendar.getInstance()
        val hour = cal[Calendar.HOUR_OF_DAY] //获取Calendar的这个属性,返回小时,24小时制
        val minute = cal[Calendar.MINUTE]
        // Minutes since midnight: 18:30 is 1110, so 1 - 1110/1440 leaves about 22.9 percent.
        // Seconds are ignored.
        val current = hour * 60 + minute
        val total = 24 * 60
        dayRemain = 1 - current / total.toFloat()
        return dayRemain * 100
    }

    /**
     * 返回时间戳为time的年份
     *
     * @param from 毫秒时间戳
     * @return year
     */
    fun getTheYear(from : Long = System.currentTimeMillis()): Int {
        val calendar = Calendar.getInstance()
        calendar.time = Date(from)
        // Year in the default time zone, so a timestamp near midnight on 31 December can yield
        // different years in different zones.
        return calendar.get(Calendar.YEAR)
    }

    /**
     * 获取某一年的生日日期
     *
     * @param year     2018
     * @param birthday 时间戳
     * @return 该年生日的Calendar
     */
    fun getTheYearBirthday(year: Int, birthday: Long): Calendar {
        // Relies on the default pattern for both format and parse. substring(4) drops the
        // four-digit year, leaving "-MM-dd HH:mm:ss", then year is prepended.
        val strOld: String = getDateStr(birthday).substring(4)
        // A birthday formatted as 1990-03-05 08:00:00 with year 2025 becomes 2025-03-05 08:00:00.
        val str = year.toString() + strOld
        // SimpleDateFormat is lenient by default, so a 29 February birthday rebuilt in a non-leap
        // year parses as 1 March.
        return getDateFromString(str)
    }

    /**
     * 获取一年有多少天
     *
     * @param time 时间戳
     * @return 天数
     */
    fun getTheYearLength(time : Long = System.currentTimeMillis()): Int {
        return if (isLeapYear(time)) {
            366
        } else {
            365
        }
    }

    /**
     * 获取距离下一次生日的天数
     *
     * @param time 时间戳
     * @return 天数
     */
    fun getFromBirthday(time: Long): Int {
        val year: Int = getTheYear()
        val calendar: Calendar = getTheYearBirthday(year, time)
        val dayOfYear: Int = calendar.get(Calendar.DAY_OF_YEAR)
        val now = Calendar.getInstance()
        now.time = Date(getCurTimeMillis())
        val dayOfYearNow: Int = now[Calendar.DAY_OF_YEAR]
        // Compares day-of-year numbers only, so time of day is ignored and a birthday falling
        // today returns 0.
        return if (dayOfYearNow <= dayOfYear) {
            dayOfYear - dayOfYearNow
        } else {
            // Once this year's birthday has passed, the result is the days left this year plus
            // next year's birthday day. Day 300 of a 365-day year with a birthday on day 10 gives
            // 365 - 300 + 10 = 75.
            getTheYearLength(getCurTimeMillis()) - dayOfYearNow + getTheYearBirthday(year + 1, time)
                .get(Calendar.DAY_OF_YEAR)
        }
    }

}
