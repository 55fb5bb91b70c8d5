package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    private fun now(pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date())

    fun getSDFTimeYMd(): String = now("yyyy-MM-dd")

    fun getSDFTimeYMdHm(): String = now("yyyy-MM-dd HH:mm")

    fun getSDFTimeCST(): String = now("yyyy-MM-dd HH:mm:ss")

    fun getStrYR(): String = now("MM月dd日")

    /**
     * Reads date with inPattern and writes it with outPattern; text that does not parse is
     * returned unchanged.
     */
    fun formatDate(inPattern: String, date: String?, outPattern: String = inPattern): String = try {
        SimpleDateFormat(outPattern, Locale.CHINA).format(string2Date(date ?: "", inPattern))
    } catch (e: Exception) {
        date ?: ""
    }

    fun string2Date(text: String, pattern: String): Date = SimpleDateFormat(pattern, Locale.CHINA).parse(text)!!

    /**
     * Calendar days from d1 to d2, negative when d2 is earlier.
     */
    fun differentDays(d1: Date, d2: Date): Int {
        val day = 24 * 60 * 60 * 1000L
        val tz = java.util.TimeZone.getDefault()
        return ((d2.time + tz.getOffset(d2.time)) / day - (d1.time + tz.getOffset(d1.time)) / day).toInt()
    }

    /**
     * An empty pattern means "yyyy-MM-dd HH:mm:ss".
     */
    fun getSDFDateFromMillisTimeStamp(millis: String, pattern: String): String =
        SimpleDateFormat(pattern.ifEmpty { "yyyy-MM-dd HH:mm:ss" }, Locale.CHINA).format(Date(millis.toLongOrNull() ?: 0L))
}
