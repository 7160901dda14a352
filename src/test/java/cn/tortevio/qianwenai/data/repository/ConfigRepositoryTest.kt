/*
 * Covers ConfigRepository's single load of config.json. It checks the built-in defaults when the
 * fetch fails, values kept after the served file changes, and the rule for showing the app
 * announcement. Reset runs before and after each test so the static cache and dismissal flag do
 * not carry into other test classes.
 */
package cn.tortevio.qianwenai.data.repository

import cn.tortevio.qianwenai.TestBackend
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConfigRepositoryTest {
    @Before @After
    fun reset() = TestBackend.reset()

    /**
     * Resets first because load takes data only once per reset. It then serves the given text as
     * config.json and loads it.
     */
    private fun loadWith(config: String) = runBlocking {
        TestBackend.reset()
        TestBackend.edit("config.json") { config }
        ConfigRepository.load()
    }

    @Test
    fun failedLoadFallsBackToDefaultsAndIsNotRetried() = runBlocking {
        // With the file gone the fetch fails, so load falls back to defaults: copy-on-fail
        // download, the default maintenance title, and maintenance and the announcement off.
        File(TestBackend.dataDir, "config.json").delete()
        ConfigRepository.load()
        val download = ConfigRepository.getDownloadConfig()
        assertEquals("https://qianwen.aliyun.com", download.primaryUrl)
        assertTrue(download.copyOnFail)
        assertEquals("系统维护中", ConfigRepository.getMaintenance().title)
        assertFalse(ConfigRepository.isMaintenanceEnabled())
        assertFalse(ConfigRepository.shouldShowAnnouncement())
        // Restoring the file and loading again still gives the default URL, because the failed
        // load counts as loaded and is not retried.
        File("stubs/data/config.json").copyTo(File(TestBackend.dataDir, "config.json"))
        ConfigRepository.load()
        assertEquals("https://qianwen.aliyun.com", ConfigRepository.getDownloadConfig().primaryUrl)
    }

    @Test
    fun loadTakesTheDataOnce() = runBlocking {
        // Matching on the enabled key alone turns on every section that starts with enabled false,
        // which here covers maintenance and the announcement.
        TestBackend.edit("config.json") { it.replace("{\"enabled\": false", "{\"enabled\": true") }
        ConfigRepository.load()
        assertTrue(ConfigRepository.isMaintenanceEnabled())
        assertTrue(ConfigRepository.getMaintenance().content!!.startsWith("服务器正在升级维护"))
        assertEquals("https://example.com/app", ConfigRepository.getDownloadConfig().primaryUrl)
        assertTrue(ConfigRepository.shouldShowAnnouncement())
        // Dismissal is held in the repository until TestBackend.reset clears
        // announcementDismissed.
        ConfigRepository.dismissAnnouncement()
        assertFalse(ConfigRepository.shouldShowAnnouncement())
        // An empty object served after the first load is ignored; the values taken first stay.
        TestBackend.edit("config.json") { "{}" }
        ConfigRepository.load()
        assertTrue(ConfigRepository.isMaintenanceEnabled())
    }

    @Test
    fun announcementShowsOnlyWhenEnabledWithText() {
        // A blank title with empty content has nothing to show. A title with null content shows,
        // so either text is enough. A disabled announcement stays hidden despite having text.
        loadWith("""{"appannouncement": {"enabled": true, "title": " ", "content": ""}}""")
        assertFalse(ConfigRepository.shouldShowAnnouncement())
        loadWith("""{"appannouncement": {"enabled": true, "title": "T", "content": null}}""")
        assertTrue(ConfigRepository.shouldShowAnnouncement())
        loadWith("""{"appannouncement": {"enabled": false, "title": "T", "content": "C"}}""")
        assertFalse(ConfigRepository.shouldShowAnnouncement())
    }
}
