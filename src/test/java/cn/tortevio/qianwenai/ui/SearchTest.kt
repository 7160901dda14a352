/*
 * Robolectric Compose tests that drive the search screen inside the running app and check the
 * results through the WorksViewModel's uiState as well as on screen. The search helper clears the
 * single editable field, types a query and presses the search button. Both tests rely on
 * TestBackend.reset() before each test, so the same keyword always gives the same four hits. The
 * second test hosts SearchScreen alone under a SaveableStateProvider that a snapshot flag removes
 * and restores, which mimics leaving the screen and coming back.
 */
package cn.tortevio.qianwenai.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import cn.tortevio.qianwenai.MainActivity
import cn.tortevio.qianwenai.TestBackend
import cn.tortevio.qianwenai.await
import cn.tortevio.qianwenai.launchApp
import cn.tortevio.qianwenai.ui.search.SearchScreen
import cn.tortevio.qianwenai.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchTest {
    /**
     * An empty compose rule launches no activity itself, so each test starts the app through
     * launchApp and works with the view model it returns.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Other tests edit the backend data (WorksViewModelTest rewrites works.json), so the data is
     * restored before every test to keep result counts fixed.
     */
    @Before
    fun setUp() = TestBackend.reset()

    /**
     * The field is cleared first because performTextInput adds to the current text, so a second
     * search would otherwise be appended to the first; hasSetTextAction must match exactly one
     * node on screen, or onNode fails.
     */
    private fun search(text: String) {
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithText("搜索").performClick()
    }

    @Test
    fun searchIgnoresBlankTrimsKeywordsAndHintsAtNoResult() {
        val viewModel = rule.launchApp()
        rule.onNodeWithContentDescription("搜索").performClick()
        rule.waitForText("输入关键词搜索作品")

        // A blank query must not turn on search mode, and the empty-state hint must stay.
        search("   ")
        // Any work started by the click has to settle before searchMode is read, or the check
        // could pass too early.
        rule.waitForIdle()
        assertFalse(viewModel.uiState.value.searchMode)
        rule.onNodeWithText("输入关键词搜索作品").assertExists()

        // The spaces around the keyword are trimmed before it is stored, as the next assertion
        // shows.
        search(" 赛博 ")
        rule.waitForText("霓虹街头")
        assertEquals("赛博", viewModel.uiState.value.searchKeyword)
        // Waits for the whole result list of four works, not just the first title to appear.
        rule.await { viewModel.uiState.value.searchState.list.size == 4 }

        // A keyword with no hits shows a hint that quotes the keyword itself.
        search("不存在的词")
        rule.waitForText("没有找到「不存在的词」相关作品")

        // Going back from search returns to the home screen, which is recognised by its title
        // text.
        rule.onNodeWithContentDescription("返回").performClick()
        rule.waitForText("幻词图鉴")
    }

    @Test
    fun aPrefilledQuerySearchesOnceAndTheUsersOwnSearchOutlivesALeaveAndReturn() {
        // lateinit because the activity only exists once launchApp's callback has run.
        lateinit var activity: MainActivity
        val viewModel = rule.launchApp { activity = it }
        // Snapshot state, so flipping it recomposes the content and drops or restores the screen.
        var shown by mutableStateOf(true)
        activity.setContent {
            // The screen leaves and comes back with its saved state, as the back stack does it.
            val holder = rememberSaveableStateHolder()
            // The key ties the saved state to this slot: when shown turns false the holder saves
            // it, and it is restored when the slot comes back.
            if (shown) holder.SaveableStateProvider("search") {
                SearchScreen(viewModel, onWorkClick = {}, onBack = {}, canGoBack = true, initialQuery = "赛博")
            }
        }
        // Nobody types here, so reaching four results shows that the prefilled query started a
        // search on its own.
        rule.await { viewModel.uiState.value.searchState.list.size == 4 }
        rule.onNode(hasSetTextAction()).assert(hasText("赛博"))

        search("少女")
        rule.await { viewModel.uiState.value.searchKeyword == "少女" }
        // Hiding and then showing the screen again: if initialQuery were applied again on return,
        // the field would go back to the prefilled keyword.
        shown = false
        rule.waitForIdle()
        shown = true
        rule.waitForIdle()
        // Both the field text and the stored keyword must still hold the user's own query.
        rule.onNode(hasSetTextAction()).assert(hasText("少女"))
        assertEquals("少女", viewModel.uiState.value.searchKeyword)
    }
}
