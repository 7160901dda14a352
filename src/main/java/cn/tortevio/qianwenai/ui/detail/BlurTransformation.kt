/*
 * A Coil transformation that shrinks the bitmap to 35% of its size, then blurs it with five rounds
 * of separable box blur whose radii grow toward a total radius scaled from the output width. Each
 * round blurs rows from pixels into tmp, then columns from tmp back into pixels, so pixels always
 * holds the latest result. Repeated box blurs approximate a Gaussian.
 */
package cn.tortevio.qianwenai.ui.detail

import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation

/**
 * Coil 高斯模糊图片变换 — 分离式方框模糊。
 */
class BlurTransformation(private val radius: Float = 80f) : Transformation {
    /**
     * The radius is part of the key, so blurs with different radii are cached apart.
     */
    override val cacheKey: String = "BlurTransformation(radius=$radius)"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // Scaling by 0.35 leaves about an eighth of the pixels. The floor of 1 keeps a 1-pixel
        // input valid, since 1 * 0.35 truncates to 0.
        val outW = (input.width * 0.35f).toInt().coerceAtLeast(1)
        val outH = (input.height * 0.35f).toInt().coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(input, outW, outH, true)

        val pixels = IntArray(outW * outH)
        scaled.getPixels(pixels, 0, outW, 0, 0, outW, outH)

        // For example, radius 80 at outW 350 gives 280, clamped to 50; at outW 20 it gives 16.
        val totalR = (radius * outW / 100f).toInt().coerceIn(5, 50)
        val tmp = IntArray(outW * outH)
        // With totalR 50 this gives 22, 32, 41, 47, 50. With totalR 5 the floors give 3, 4, 5, 6,
        // 5, so a pass can exceed totalR.
        val radii = intArrayOf(
            (totalR * 0.45).toInt().coerceAtLeast(3),
            (totalR * 0.65).toInt().coerceAtLeast(4),
            (totalR * 0.82).toInt().coerceAtLeast(5),
            (totalR * 0.94).toInt().coerceAtLeast(6),
            totalR
        )

        for (r in radii) {
            boxBlur1D(pixels, tmp, outW, outH, r, horizontal = true)
            boxBlur1D(tmp, pixels, outW, outH, r, horizontal = false)
        }

        val result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, outW, 0, 0, outW, outH)
        return result
    }

    /**
     * Sliding-window mean over 2r+1 clamped samples: the first window is summed once, then each
     * step removes one sample and adds one, so the cost per pixel does not depend on r. Integer
     * division truncates each channel.
     */
    private fun boxBlur1D(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val size = r + r + 1
        if (horizontal) {
            for (y in 0 until h) {
                val row = y * w
                var sumR = 0; var sumG = 0; var sumB = 0; var sumA = 0
                for (i in -r..r) {
                    // Indices clamp to the row, so a row narrower than the window repeats its
                    // edge instead of reading the next row.
                    val c = src[row + i.coerceIn(0, w - 1)]
                    sumA += c ushr 24 and 0xFF; sumR += c ushr 16 and 0xFF
                    sumG += c ushr 8 and 0xFF; sumB += c and 0xFF
                }
                for (x in 0 until w) {
                    dst[row + x] = (sumA / size shl 24) or (sumR / size shl 16) or (sumG / size shl 8) or (sumB / size)
                    // c1 leaves the window, c2 enters it, both clamped to the row
                    val c1 = src[row + (x - r).coerceAtLeast(0)]; val c2 = src[row + (x + r + 1).coerceAtMost(w - 1)]
                    sumA = sumA - (c1 ushr 24 and 0xFF) + (c2 ushr 24 and 0xFF)
                    sumR = sumR - (c1 ushr 16 and 0xFF) + (c2 ushr 16 and 0xFF)
                    sumG = sumG - (c1 ushr 8 and 0xFF) + (c2 ushr 8 and 0xFF)
                    sumB = sumB - (c1 and 0xFF) + (c2 and 0xFF)
                }
            }
        } else {
            for (x in 0 until w) {
                var sumR = 0; var sumG = 0; var sumB = 0; var sumA = 0
                for (i in -r..r) {
                    // Row indices clamp to the column, so the top and bottom edges repeat.
                    val c = src[i.coerceIn(0, h - 1) * w + x]
                    sumA += c ushr 24 and 0xFF; sumR += c ushr 16 and 0xFF
                    sumG += c ushr 8 and 0xFF; sumB += c and 0xFF
                }
                for (y in 0 until h) {
                    dst[y * w + x] = (sumA / size shl 24) or (sumR / size shl 16) or (sumG / size shl 8) or (sumB / size)
                    // c1 leaves the window, c2 enters it, both clamped to the column
                    val c1 = src[(y - r).coerceAtLeast(0) * w + x]; val c2 = src[(y + r + 1).coerceAtMost(h - 1) * w + x]
                    sumA = sumA - (c1 ushr 24 and 0xFF) + (c2 ushr 24 and 0xFF)
                    sumR = sumR - (c1 ushr 16 and 0xFF) + (c2 ushr 16 and 0xFF)
                    sumG = sumG - (c1 ushr 8 and 0xFF) + (c2 ushr 8 and 0xFF)
                    sumB = sumB - (c1 and 0xFF) + (c2 and 0xFF)
                }
            }
        }
    }
}
