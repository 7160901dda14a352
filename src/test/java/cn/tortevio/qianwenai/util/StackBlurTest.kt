/*
 * Checks stackBlur on Robolectric native bitmaps. The output keeps the input size, a flat colour
 * comes out unchanged, and radius 0 returns a separate copy with equal pixels. Across a hard
 * black–white edge, each boundary pixel must equal an unweighted average over its window of 7
 * columns.
 */
package cn.tortevio.qianwenai.util

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StackBlurTest {
    private fun bitmap(w: Int, h: Int, colour: Int) =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }

    @Test
    fun keepsSizeAndFlatColourAndRadius0Copies() {
        val colour = Color.rgb(40, 120, 200)
        val flat = bitmap(30, 20, colour)
        val out = stackBlur(flat, 4)
        assertEquals(30 to 20, out.width to out.height)
        for ((x, y) in listOf(0 to 0, 29 to 19, 15 to 10)) assertEquals(colour, out.getPixel(x, y))
        val copy = stackBlur(flat, 0)
        // Radius 0 must not hand back the input object itself, though the pixels must match.
        assertNotSame(flat, copy)
        assertTrue(flat.sameAs(copy))
    }

    @Test
    fun averagesAcrossAnEdge() {
        // Left 20 columns black, right 20 white: with radius 3 the boundary pixels average 7 pixels.
        val input = bitmap(40, 10, Color.WHITE)
        for (x in 0 until 20) for (y in 0 until 10) input.setPixel(x, y, Color.BLACK)
        val out = stackBlur(input, 3)
        val red = (0 until 40).map { Color.red(out.getPixel(it, 5)) }
        // At x=19 the window covers columns 16 to 22, three of them white, so 3*255/7 = 109; at
        // x=20 it covers 17 to 23, four of them white, so 145 (integer division); columns 0 and 39
        // lie outside the blur and stay 0 and 255.
        assertEquals(listOf(0, 3 * 255 / 7, 4 * 255 / 7, 255), listOf(red[0], red[19], red[20], red[39]))
    }
}
