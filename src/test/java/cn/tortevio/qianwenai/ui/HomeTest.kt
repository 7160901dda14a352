/*
 * Drives the home screen of a launched MainActivity. It covers paging the hot list to its end and
 * back to the top, and when WorkList asks for more. It also covers per-tab lists that keep their
 * scroll position, and the empty favourites button that returns to the hot tab. setUp keeps the
 * activity and its WorksViewModel, so tests can read uiState directly or replace the content.
 */
package cn.tortevio.qianwenai.ui

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cn.tortevio.qianwenai.MainActivity
import cn.tortevio.qianwenai.TestBackend
import cn.tortevio.qianwenai.ui.components.WorkList
import cn.tortevio.qianwenai.ui.home.ListState
import cn.tortevio.qianwenai.ui.home.WorkCategory
import cn.tortevio.qianwenai.ui.home.WorksViewModel
import cn.tortevio.qianwenai.await
import cn.tortevio.qianwenai.launchApp
import cn.tortevio.qianwenai.waitForText
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private lateinit var viewModel: WorksViewModel
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        TestBackend.reset()
        viewModel = rule.launchApp { activity = it }
    }

    /**
     * Targets the single node that supports scroll-to-index; onNode fails if none or several
     * match.
     */
    private fun scrollTo(index: Int) = rule.onNode(hasScrollToIndexAction()).performScrollToIndex(index)

    @Test
    fun scrollingLoadsTheNextPageUntilTheEndAndBackToTopReturns() {
        scrollTo(20)
        // Reaching index 20 triggers loading of page 2, whose five works bring hot to 25. That is
        // all the served data holds, so hasMore turns false.
        rule.await { viewModel.uiState.value.categoryStates["hot"]!!.list.size == 25 }
        assertEquals(false, viewModel.uiState.value.categoryStates["hot"]!!.hasMore)
        // Index 26 is past the 25 works, so the list scrolls to the footer row holding the end
        // text.
        scrollTo(26)
        rule.waitForText("已经到底了")
        rule.onNodeWithText("老街人像").assertExists()
        rule.onNodeWithContentDescription("回到顶部").performClick()
        rule.waitForText("星空少女")
        rule.onNodeWithText("已经到底了").assertDoesNotExist()
    }

    @Test
    fun theListAsksForMoreAtItsEndOnlyWhileNotLoadingAndMoreCanCome() {
        val list = viewModel.activeState().list
        var state by mutableStateOf(ListState(list))
        var calls = 0
        // Replaces the app content with a bare WorkList so onLoadMore calls can be counted without
        // the ViewModel. The callback marks the state as loading, as a real load would, which
        // keeps further calls from firing while the list sits at its end.
        activity.setContent {
            WorkList(list, state, onLoadMore = { calls++; state = state.copy(loadingMore = true) }, onWorkClick = {})
        }
        scrollTo(20)
        rule.await { calls == 1 }
        // Loading is cleared but hasMore is false, so no further call may come.
        state = ListState(list, hasMore = false)
        val end = System.currentTimeMillis() + 1_000
        // Polls for one real second while the Compose clock advances, giving the list many frames
        // in which it could call again.
        rule.await { System.currentTimeMillis() > end }
        assertEquals(1, calls)
    }

    @Test
    fun eachTabLoadsItsCategoryAndKeepsItsScrollPosition() {
        // Scrolling to 11 puts a mid-list work on screen. Returning to hot later must show it
        // again rather than the first work, which proves the scroll position was kept.
        scrollTo(11)
        rule.waitForText("水墨锦鲤")
        rule.onNodeWithText("最新").performClick()
        rule.await { viewModel.uiState.value.categoryStates["latest"]!!.list.isNotEmpty() }
        rule.waitForText("海边少年")
        // w12 heads the latest category, matching the repository's latest order.
        assertEquals("w12", viewModel.activeState().list.first().id)
        rule.onNodeWithText("推荐").performClick()
        // The recommend category holds 9 works in the served data.
        rule.await { viewModel.uiState.value.categoryStates["recommend"]!!.list.size == 9 }
        rule.onNodeWithText("热门").performClick()
        rule.waitForText("水墨锦鲤")
        rule.onNodeWithText("星空少女").assertDoesNotExist()
    }

    @Test
    fun emptyFavouritesButtonGoesBackToHot() {
        rule.onNodeWithText("收藏").performClick()
        rule.waitForText("还没有收藏")
        rule.onNodeWithText("去发现好作品").performClick()
        rule.waitForText("星空少女")
        // The empty-state button switches the ViewModel's category back to HOT, not just the list
        // on screen.
        assertEquals(WorkCategory.HOT, viewModel.uiState.value.category)
    }
}
