/*
 * Runs the whole app once against a local StubBackend and saves a screenshot of the home screen.
 * The backend starts in a field initializer, which publishes its URL as a system property before
 * the compose rule launches MainActivity. The test waits up to 15 seconds until either the hot
 * list has works or a maintenance message is shown. It then moves both the Compose clock and real
 * time forward for 3 seconds so images can arrive. Finally it draws the window into a bitmap,
 * writes it as a PNG and prints where the file went.
 */
package cn.tortevio.qianwenai

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import cn.tortevio.qianwenai.ui.home.WorksViewModel
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.StubBackend

/**
 * The app's start here: the stand-in backend of stubs/ on 127.0.0.1 with stubs/data, MainActivity
 * launched under Robolectric and pointed at it, the home list loaded, and a screenshot written to
 * target/start/home.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * JUnit runs field initializers before the rule starts the activity, so the app reads this
     * base URL from the start; the backend is never stopped, but its threads are daemons.
     */
    private val backend = StubBackend(File("stubs/data")).start()
        .also { System.setProperty("qianwenai.baseUrl", it.baseUrl) }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Reads the WorksViewModel scoped to the activity, which gives access to its list states.
        val viewModel = ViewModelProvider(rule.activity)[WorksViewModel::class.java]
        rule.waitUntil(15_000) {
            // Either outcome ends the wait, so a screenshot is taken even when the screen shows
            // the 系统维护中 text instead of a list.
            viewModel.uiState.value.categoryStates["hot"]?.list?.isNotEmpty() == true ||
                rule.onAllNodes(androidx.compose.ui.test.hasText("系统维护中")).fetchSemanticsNodes().isNotEmpty()
        }
        // Covers load asynchronously through Coil.
        val until = System.currentTimeMillis() + 3_000
        // Advancing only the Compose clock would not give background loads any real time, and
        // sleeping alone would not run frames; doing both every 100 ms lets images arrive and be
        // drawn.
        while (System.currentTimeMillis() < until) {
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(100)
        }
        rule.waitForIdle()
        // Drawing the decor view captures the whole window, not just the compose content.
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // mkdirs creates target/start on the first run.
        val out = File("target/start/home.png").absoluteFile.apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home list: ${viewModel.uiState.value.categoryStates["hot"]?.list?.size} works from ${backend.baseUrl}")
        println("Screenshot: ${out.path}")
    }
}
