/*
 * Turns raw counts and server time values into short display strings.
 */
package cn.tortevio.qianwenai.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun formatCount(count: Int): String {
    return when {
        count == 0 -> "0"
        // Counts of 10000 or more are shown in units of 万 with one decimal. For example, 12345
        // becomes "1.2万", and 20000 gives "2.0", which becomes "2万".
        count >= 10000 -> "${String.format("%.1f", count / 10000.0).replace(".0", "")}万"
        else -> count.toString()
    }
}

fun formatUseCount(count: Int): String {
    return when {
        count >= 10000 -> "${String.format("%.1f", count / 10000.0).replace(".0", "")}万人用过"
        else -> "${count}人用过"
    }
}

fun formatTime(time: String?): String {
    if (time.isNullOrEmpty()) return ""
    return try {
        // Strings containing 'T', or dashed strings of at least 10 characters, keep their first 10
        // characters. A shorter string containing 'T' makes substring throw, and the catch returns
        // it unchanged.
        if (time.contains("T")) {
            time.substring(0, 10)
        } else if (time.contains("-") && time.length >= 10) {
            time.substring(0, 10)
        } else {
            val millis = time.toLongOrNull() ?: return time
            // 秒级时间戳转为毫秒
            val ts = if (millis > 1_000_000_000_000L) millis else millis * 1000
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(ts))
        }
    } catch (e: Exception) {
        time
    }
}
