/*
 * Checks BlurTransformation on Robolectric native bitmaps by running its suspending transform with
 * runBlocking. One test checks that the output is scaled to 35 percent and that a flat colour
 * comes out unchanged. The other checks that a small radius keeps the blur local, both along rows
 * and along columns.
 */
package cn.tortevio.qianwenai.ui.detail

import android.graphics.Bitmap
import android.graphics.Color
import coil.size.Size
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BlurTransformationTest {
    /**
     * Size.ORIGINAL passes no target size, so only the transformation itself sets the output
     * dimensions.
     */
    private fun blur(input: Bitmap, radius: Float = 80f) =
        runBlocking { BlurTransformation(radius).transform(input, Size.ORIGINAL) }

    @Test
    fun shrinksTo35PercentAndKeepsAFlatColour() {
        val colour = Color.rgb(40, 120, 200)
        val out = blur(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) })
        // 200 by 100 at 35 percent gives 70 by 35.
        assertEquals(70 to 35, out.width to out.height)
        for ((x, y) in listOf(0 to 0, 69 to 0, 0 to 34, 69 to 34, 35 to 17)) assertEquals(colour, out.getPixel(x, y))
    }

    @Test
    fun blursLocallyAcrossRowsAndColumns() {
        // Black left or top half, white elsewhere: a small radius must leave the far ends pure.
        for (vertical in listOf(false, true)) {
            val input = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            // With vertical false, a runs over x and the left 100 columns turn black; with
            // vertical true, a runs over y and the top 100 rows turn black.
            for (a in 0 until 100) for (b in 0 until 200) input.setPixel(if (vertical) b else a, if (vertical) a else b, Color.BLACK)
            val out = blur(input, radius = 10f)
            // Samples the red channel across the black–white boundary, along row or column 35 of
            // the 70-pixel output.
            val red = (0 until 70).map { Color.red(if (vertical) out.getPixel(35, it) else out.getPixel(it, 35)) }
            // The far ends must stay almost pure black (below 10) and white (above 245), while the
            // middle sample is a mix; both orientations must pass.
            assertTrue("vertical=$vertical $red", red.first() < 10 && red.last() > 245 && red[35] in 60..195)
        }
    }
}
