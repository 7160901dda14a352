/*
 * Exercises the work detail screen reached from the home list. It covers swiping between
 * neighbouring works, a work the backend has dropped, and the call-to-action chain of download
 * link, then fallback link, then prompt copy. It also covers favouriting, the info and share
 * panels, tag navigation with awkward characters, and video playback. Each test launches the app
 * and opens a work by tapping its title, then waits for its use-count text as the sign that the
 * detail has loaded. Started activities, package resolution and the clipboard are read through
 * Robolectric shadows.
 */
package cn.tortevio.qianwenai.ui

import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import cn.tortevio.qianwenai.MainActivity
import cn.tortevio.qianwenai.TestBackend
import cn.tortevio.qianwenai.await
import cn.tortevio.qianwenai.launchApp
import cn.tortevio.qianwenai.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DetailTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() = TestBackend.reset()

    /**
     * Returns the first clip item's text, or null when nothing has been copied.
     */
    private fun clipboardText() =
        app.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text?.toString()

    /**
     * Waiting for the use count confirms the tapped work's detail is rendered, not merely that the
     * click was handled.
     */
    private fun open(title: String, useCount: String) {
        rule.onNodeWithText(title).performClick()
        rule.waitForText(useCount)
    }

    @Test
    fun detailOpensOnTheTappedWorkAndSwipesThroughTheList() {
        rule.launchApp()
        open("星空少女", "9876人用过")
        // The opened work is first in the list, so a right swipe has no previous work and shows
        // the first-work notice. The left swipe then moves to the second work, whose count and
        // title are checked.
        rule.onRoot().performTouchInput { swipeRight() }
        rule.waitForText("已经是第一个作品了")
        rule.onRoot().performTouchInput { swipeLeft() }
        rule.waitForText("8421人用过")
        rule.onNodeWithText("赛博朋克城市").assertExists()
    }

    @Test
    fun aWorkTheBackendNoLongerHoldsShowsNotFound() {
        rule.launchApp()
        // The list is already loaded, so the work stays listed while the detail fetch for the
        // dropped id fails with not-found.
        TestBackend.edit("works.json") { text -> text.lines().filterNot { "\"w03\"" in it }.joinToString("\n") }
        rule.onNodeWithText("星空少女").performClick()
        rule.waitForText("作品不存在")
        rule.onNodeWithText("返回").performClick()
        // Back from the error screen returns home, recognised by its title text.
        rule.waitForText("幻词图鉴")
    }

    @Test
    fun ctaOpensTheDownloadLinkThenTheFallbackThenCopiesThePrompt() {
        rule.launchApp()
        open("星空少女", "9876人用过")
        val started = shadowOf(app)
        rule.onNodeWithText("做同款").performClick()
        // On the first press the primary download URL from config is started, and the shadow
        // records it.
        assertEquals("https://example.com/app", started.nextStartedActivity.dataString)

        // With activity checking on, the shadow starts only intents that resolve. The primary link
        // has no handler, so it fails and the screen moves on to the fallback, which is given a
        // handler here.
        started.checkActivities(true)
        val fallback = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/app-backup"))
        val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(fallback, handler)
        rule.onNodeWithText("做同款").performClick()
        assertEquals(fallback.dataString, started.nextStartedActivity.dataString)

        // With neither link resolvable, both starts fail and the screen copies the prompt and
        // shows the copied notice.
        shadowOf(app.packageManager).removeResolveInfosForIntent(fallback, "browser")
        rule.onNodeWithText("做同款").performClick()
        rule.waitForText("下载页打开失败，口令已复制")
        assertEquals(PROMPT, clipboardText())
    }

    @Test
    fun heartAddsAFavouriteThatTheFavouritesTabLists() {
        rule.launchApp()
        open("星空少女", "9876人用过")
        rule.onNodeWithContentDescription("收藏").performClick()
        // The heart's content description switches to the remove label once the favourite is
        // stored.
        rule.waitForText("取消收藏", contentDescription = true)
        rule.onNodeWithContentDescription("返回").performClick()
        // Found by text, this is the favourites tab, distinct from the heart matched by content
        // description.
        rule.onNodeWithText("收藏").performClick()
        rule.waitForText("星空少女")
        open("星空少女", "9876人用过")
        rule.onNodeWithContentDescription("取消收藏").performClick()
        rule.onNodeWithContentDescription("返回").performClick()
        // Removing the only favourite leaves the tab on its empty-state text.
        rule.waitForText("还没有收藏")
    }

    @Test
    fun infoPanelCopiesThePromptAndShareDialogCopiesTheShareTitle() {
        rule.launchApp()
        open("星空少女", "9876人用过")
        rule.onNodeWithContentDescription("作品信息").performClick()
        rule.onNodeWithText("复制提示词").performClick()
        rule.waitForText("提示词已复制")
        assertEquals(PROMPT, clipboardText())
        // The prompt text is also shown in the panel.
        rule.onNodeWithText(PROMPT).assertExists()
        rule.onNodeWithContentDescription("关闭").performClick()
        rule.onNodeWithContentDescription("分享").performClick()
        // The share title is the work title plus a fixed suffix.
        rule.waitForText("星空少女｜AI 创作分享")
        rule.onNodeWithText("复制").performClick()
        assertEquals("星空少女｜AI 创作分享", clipboardText())
    }

    @Test
    fun aTagOpensTheTagScreenWithItsWorksAndCount() {
        // The route carries the tag whole, slash, question mark, hash and percent sign included.
        TestBackend.edit("works.json") { it.replace("\"赛博朋克\"", "\"赛博/朋克?#%\"") }
        // Launched after the edit so the listed works already carry the renamed tag; four works
        // hold it, hence the count below.
        val viewModel = rule.launchApp()
        open("赛博朋克城市", "8421人用过")
        rule.onNodeWithText("#赛博/朋克?#%").performClick()
        rule.waitForText("4 个作品")
        rule.onNodeWithText("霓虹街头").assertExists()
        // currentTag must equal the raw tag, showing the route passed it through with nothing lost
        // or left encoded.
        assertEquals("赛博/朋克?#%", viewModel.uiState.value.currentTag)
    }

    @Test
    fun aVideoWorkPlaysItsClipAndATapTogglesPlayback() {
        lateinit var activity: MainActivity
        rule.launchApp { activity = it }
        // The video work is further down the list, so the list is scrolled to index 3 before its
        // title is tapped.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(3)
        open("海边少年", "7777人用过")
        // The TextureView exists only once the player's view is attached, so the view tree is
        // polled for it.
        rule.await { findTexture(activity.window.decorView) != null }
        // The player is the one the page's surface listener binds the video to.
        val listener = findTexture(activity.window.decorView)!!.surfaceTextureListener!!
        // The listener keeps its ExoPlayer in a private field named exoPlayer, which is read by
        // reflection to inspect the real player.
        val player = listener.javaClass.getDeclaredField("exoPlayer").apply { isAccessible = true }.get(listener) as ExoPlayer
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("media/clip.mp4"))
        // The clip loads and plays: its position advances with the clock.
        rule.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); player.isPlaying && player.currentPosition > 0 }
        assertEquals(Player.STATE_READY, player.playbackState)
        rule.onNodeWithText("视频加载失败").assertDoesNotExist()
        // The first tap on the centre pauses playback (playWhenReady false) and the second resumes
        // it.
        rule.onRoot().performTouchInput { click(center) }
        assertEquals(false, player.playWhenReady)
        rule.onRoot().performTouchInput { click(center) }
        assertTrue(player.playWhenReady)
    }

    /**
     * Searches the view tree depth-first and returns the first TextureView found, or null.
     */
    private fun findTexture(view: View): TextureView? = when (view) {
        is TextureView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findTexture(view.getChildAt(it)) }
        else -> null
    }

    private companion object {
        /**
         * Must match the opened work's prompt in the served data, since the fallback and the info
         * panel both copy this exact text.
         */
        const val PROMPT = "星空下仰望银河的少女，梦幻光晕，日系动漫风格"
    }
}
