/*
 * Checks the display helpers: formatCount and formatUseCount switch to the 万 unit from 10000 up,
 * and formatTime cuts ISO, spaced and epoch timestamps down to a date, while returning text it
 * cannot parse unchanged.
 */
package cn.tortevio.qianwenai.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FormatTest {
    @Test
    fun countsOf10000AndMoreShowIn万() {
        // 9999 stays as plain digits, 15000 becomes 1.5万, and 20000 becomes 2万 with no ".0".
        assertEquals(listOf("0", "9999", "1.5万", "2万"), listOf(0, 9999, 15000, 20000).map(::formatCount))
        assertEquals(listOf("1.5万人用过", "12人用过"), listOf(15000, 12).map(::formatUseCount))
    }

    @Test
    fun formatTimeKeepsTheDate() {
        val secs = 1_762_000_000L
        // The expected day is built in the default locale and time zone, so the epoch cases pass
        // in any zone.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(secs * 1000))
        val cases = mapOf(
            null to "", "" to "",
            "2026-11-02T10:15:00Z" to "2026-11-02", "2026-11-02 10:15:00" to "2026-11-02",
            "$secs" to day, "${secs * 1000}" to day, "abc" to "abc", "1T" to "1T",
        )
        for ((input, want) in cases) assertEquals("$input", want, formatTime(input))
    }
}
