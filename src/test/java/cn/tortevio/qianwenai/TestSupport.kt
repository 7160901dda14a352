/*
 * Provides one stub backend and the polling helpers shared by the Robolectric tests. On first use,
 * TestBackend copies stubs/data to a temp directory, serves that copy and publishes the server's
 * base URL as a system property. Tests edit or delete files in the copy, then call reset to
 * restore it and clear the repository caches. awaitMain and await poll by idling the main looper
 * (and advancing the Compose clock) until a condition holds. launchApp builds on them to start
 * MainActivity and return its WorksViewModel.
 */
package cn.tortevio.qianwenai

import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import cn.tortevio.qianwenai.data.repository.ConfigRepository
import cn.tortevio.qianwenai.data.repository.WorksRepository
import cn.tortevio.qianwenai.ui.home.WorksViewModel
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.StubBackend

/**
 * One stand-in backend per Robolectric sandbox, on a copy of stubs/data that tests may edit, with
 * NetworkModule pointed at it; and the resets that singletons need between tests.
 */
object TestBackend {
    /**
     * Initialised on first access to TestBackend; working on a copy lets tests edit or delete
     * files without touching stubs/data.
     */
    val dataDir: File = Files.createTempDirectory("stub-data").toFile()
        .also { File("stubs/data").copyRecursively(it, overwrite = true) }
    /**
     * The property is set as part of object initialisation, so TestBackend must be touched
     * (usually through reset) before code reading qianwenai.baseUrl runs.
     */
    val server: StubBackend = StubBackend(dataDir).start()
        .also { System.setProperty("qianwenai.baseUrl", it.baseUrl) }

    /** Restores the data and clears the config and detail caches. */
    fun reset() {
        File("stubs/data").copyRecursively(dataDir, overwrite = true)
        // Each field is static, so it is set by reflection with a null receiver: cached to null,
        // loaded and announcementDismissed to false, letting the next load fetch again.
        for ((name, value) in listOf("cached" to null, "loaded" to false, "announcementDismissed" to false)) {
            ConfigRepository::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        WorksRepository.clearCache()
    }

    /** Rewrites a data file with [edit] applied to its text. */
    fun edit(name: String, edit: (String) -> String) {
        val file = File(dataDir, name)
        file.writeText(edit(file.readText()))
    }
}

/** Runs the main looper until [condition] holds, while background threads do their work. */
fun awaitMain(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idling runs queued main-thread work, such as results posted back from background
        // threads, before the condition is checked.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Fails with this message once the deadline passes; otherwise the 20 ms sleep gives
        // background threads time before the next round.
        assertTrue("condition not met in $timeoutMs ms", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** Like [awaitMain], advancing the Compose clock too (for delays in effects). */
fun ComposeTestRule.await(timeoutMs: Long = 10_000, condition: () -> Boolean) =
    awaitMain(timeoutMs) { mainClock.advanceTimeBy(50); condition() }

/** Waits until a node with [text] is in the tree. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, contentDescription: Boolean = false) =
    await {
        val matcher = if (contentDescription) hasContentDescription(text) else hasText(text, substring)
        onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

/** Starts the app from MainActivity, waits for the hot list and returns the shared WorksViewModel. */
fun ComposeTestRule.launchApp(onActivity: (MainActivity) -> Unit = {}): WorksViewModel {
    lateinit var viewModel: WorksViewModel
    // onActivity runs on the main thread right after launch, so the lateinit is assigned before
    // the wait below. ViewModelProvider(it) returns the activity-scoped instance the screens use.
    ActivityScenario.launch(MainActivity::class.java).onActivity {
        viewModel = ViewModelProvider(it)[WorksViewModel::class.java]
        onActivity(it)
    }
    // Seeing this title means the first hot page has been fetched and rendered.
    waitForText("星空少女")
    return viewModel
}
