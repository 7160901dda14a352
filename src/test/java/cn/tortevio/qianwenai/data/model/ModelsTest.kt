/*
 * Checks WorkDetail's derived values: which URL getVideoUrl picks and in what order, when a detail
 * counts as a video, and the defaults of an empty detail.
 */
package cn.tortevio.qianwenai.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ModelsTest {
    /**
     * Wraps each URL in a WorkImage, leaving its other fields at their defaults.
     */
    private fun imgs(vararg urls: String) = urls.map { WorkImage(url = it) }

    @Test
    fun videoUrlComesFromVideoThenPlayUrlThenAVideoLikeImage() {
        val images = imgs("a.png", "b.m3u8")
        // Traced order: the video's first URL wins when it is not blank. A blank " " falls through
        // to the second URL. When both are empty, the first video-like image is used, b.m3u8 here.
        assertEquals("u.mp4", WorkDetail(video = WorkVideo("u.mp4", "p.mp4"), images = images).getVideoUrl())
        assertEquals("p.mp4", WorkDetail(video = WorkVideo(" ", "p.mp4"), images = images).getVideoUrl())
        assertEquals("b.m3u8", WorkDetail(video = WorkVideo("", ""), images = images).getVideoUrl())
        // Image matching ignores case (.MP4) and also accepts a path containing /video/; with no
        // such image the result is null.
        assertEquals("x/c.MP4", WorkDetail(images = imgs("a.png", "x/c.MP4")).getVideoUrl())
        assertEquals("/video/1", WorkDetail(images = imgs("a.png", "/video/1")).getVideoUrl())
        assertNull(WorkDetail(images = imgs("a.png")).getVideoUrl())
    }

    @Test
    fun videoTypeAndDefaults() {
        assertTrue(WorkDetail(work = WorkListItem(type = "STORY_VIDEO")).isVideoType())
        // A work typed IMAGE still counts as video when a WorkVideo is present, even one with
        // empty URLs.
        assertTrue(WorkDetail(work = WorkListItem(type = "IMAGE"), video = WorkVideo()).isVideoType())
        assertFalse(WorkDetail(work = WorkListItem(type = "IMAGE"), images = imgs("a.png")).isVideoType())
        assertEquals("做同款", WorkDetail().getButtonText())
        assertEquals(0, WorkDetail().getUseCount())
    }
}
