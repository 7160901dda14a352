/*
 * Launches MainActivity against the stub backend and checks what start-up shows. It covers the
 * home list built from the served works, a maintenance screen that replaces the app when config
 * enables it, and an announcement that stays closed across activity recreation. Config edits are
 * made before launch because the app reads config.json once per reset.
 */
package cn.tortevio.qianwenai

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = TestBackend.reset()

    @Test
    fun startShowsHomeFilledFromTheData() {
        rule.launchApp()
        rule.onNodeWithText("赛博朋克城市").assertExists()
    }

    @Test
    fun maintenanceReplacesTheApp() {
        TestBackend.edit("config.json") { it.replace("\"maintenance\": {\"enabled\": false", "\"maintenance\": {\"enabled\": true") }
        // Launched directly rather than through launchApp, because launchApp waits for a hot-list
        // title that the maintenance screen never shows.
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitForText("系统维护中")
        rule.onNodeWithText("服务器正在升级维护", substring = true).assertExists()
        rule.onNodeWithText("热门").assertDoesNotExist()
    }

    @Test
    fun announcementShowsAndStaysClosed() {
        TestBackend.edit("config.json") { it.replace("\"appannouncement\": {\"enabled\": false", "\"appannouncement\": {\"enabled\": true") }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitForText("新功能上线")
        rule.onNodeWithText("去看看").assertExists()
        rule.onNodeWithText("关闭").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("新功能上线").assertDoesNotExist()
        // Recreation happens in the same process, so the dismissal kept in ConfigRepository must
        // survive it. Waiting for a list title confirms the home screen is back before the banner
        // is checked.
        scenario.recreate()
        rule.waitForText("星空少女")
        rule.onNodeWithText("新功能上线").assertDoesNotExist()
    }
}
