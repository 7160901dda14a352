/*
 * Blurs by splitting pixels into per-channel arrays. A sliding-window average runs along each row
 * into the h arrays, then along each column back into the channel arrays, and the result is
 * repacked. Out-of-range positions clamp to the border pixel, so edge values count several times
 * in a window.
 */
package cn.tortevio.qianwenai.util

import android.graphics.Bitmap

/**
 * 对 Bitmap 依次做水平、垂直方向的均值模糊，返回新的 ARGB_8888 Bitmap。
 */
fun stackBlur(bitmap: Bitmap, radius: Int): Bitmap {
    // A radius below 1 still returns a copy, so the caller always gets a bitmap separate from the
    // input.
    if (radius < 1) return bitmap.copy(Bitmap.Config.ARGB_8888, true)

    val w = bitmap.width
    val h = bitmap.height
    if (w <= 0 || h <= 0) return bitmap.copy(Bitmap.Config.ARGB_8888, true)

    val mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    val pixels = IntArray(w * h)
    mutable.getPixels(pixels, 0, w, 0, 0, w, h)

    val rArr = IntArray(pixels.size)
    val gArr = IntArray(pixels.size)
    val bArr = IntArray(pixels.size)
    val aArr = IntArray(pixels.size)
    for (i in pixels.indices) {
        val c = pixels[i]
        aArr[i] = (c ushr 24) and 0xff
        rArr[i] = (c ushr 16) and 0xff
        gArr[i] = (c ushr 8) and 0xff
        bArr[i] = c and 0xff
    }

    // This is the window width; radius 2 averages 5 samples, and integer division truncates.
    val div = radius * 2 + 1
    val hr = IntArray(pixels.size)
    val hg = IntArray(pixels.size)
    val hb = IntArray(pixels.size)
    val ha = IntArray(pixels.size)

    // 水平模糊
    for (y in 0 until h) {
        var sumR = 0; var sumG = 0; var sumB = 0; var sumA = 0
        // This seeds the sum with the window centred on x=0. With radius 2, positions -2 and -1
        // clamp to column 0, so the first pixel counts three times.
        for (x in -radius..radius) {
            val idx = y * w + maxOf(0, minOf(w - 1, x))
            sumR += rArr[idx]
            sumG += gArr[idx]
            sumB += bArr[idx]
            sumA += aArr[idx]
        }
        for (x in 0 until w) {
            val idx = y * w + x
            hr[idx] = sumR / div
            hg[idx] = sumG / div
            hb[idx] = sumB / div
            ha[idx] = sumA / div

            // Sliding one step drops the left sample and adds the one just past the right edge,
            // both clamped. This keeps each pixel O(1) whatever the radius.
            val xl = maxOf(0, x - radius)
            val xr = minOf(w - 1, x + radius + 1)
            sumR += rArr[y * w + xr] - rArr[y * w + xl]
            sumG += gArr[y * w + xr] - gArr[y * w + xl]
            sumB += bArr[y * w + xr] - bArr[y * w + xl]
            sumA += aArr[y * w + xr] - aArr[y * w + xl]
        }
    }

    // 垂直模糊
    for (x in 0 until w) {
        var sumR = 0; var sumG = 0; var sumB = 0; var sumA = 0
        for (y in -radius..radius) {
            val idx = maxOf(0, minOf(h - 1, y)) * w + x
            sumR += hr[idx]
            sumG += hg[idx]
            sumB += hb[idx]
            sumA += ha[idx]
        }
        for (y in 0 until h) {
            val idx = y * w + x
            rArr[idx] = sumR / div
            gArr[idx] = sumG / div
            bArr[idx] = sumB / div
            aArr[idx] = sumA / div

            val yt = maxOf(0, y - radius)
            val yb = minOf(h - 1, y + radius + 1)
            sumR += hr[yb * w + x] - hr[yt * w + x]
            sumG += hg[yb * w + x] - hg[yt * w + x]
            sumB += hb[yb * w + x] - hb[yt * w + x]
            sumA += ha[yb * w + x] - ha[yt * w + x]
        }
    }

    // Averages of values from 0 to 255 stay within 0–255, so repacking needs no clamping.
    for (i in pixels.indices) {
        pixels[i] = (aArr[i] shl 24) or (rArr[i] shl 16) or (gArr[i] shl 8) or bArr[i]
    }
    mutable.setPixels(pixels, 0, w, 0, 0, w, h)
    return mutable
}
