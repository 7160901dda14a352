/*
 * Tests WorksViewModel directly against TestBackend, with no UI: paging, removal of duplicates
 * across pages, separate list states for categories, search, tag and favorites, and cancelling a
 * stale search. The helpers always read the latest uiState, and await polls on the main thread
 * until a ListState reaches a given page with no load running. In these states, page holds the
 * next page to request. Each test gets a new view model, and tearDown cancels that model's scope
 * before resetting the backend.
 */
package cn.tortevio.qianwenai.ui.home

import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import cn.tortevio.qianwenai.TestBackend
import cn.tortevio.qianwenai.awaitMain
import cn.tortevio.qianwenai.data.model.WorkListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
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
class WorksViewModelTest {
    /**
     * JUnit builds the class once per test method, so every test starts with a fresh view model.
     */
    private val vm = WorksViewModel(ApplicationProvider.getApplicationContext())
    /**
     * getValue throws if the category has no state yet.
     */
    private fun cat(name: String) = ui.categoryStates.getValue(name)
    private fun ids(s: ListState) = s.list.map { it.id }
    private val ui get() = vm.uiState.value
    private fun ListState.done() = !loading && !loadingMore
    /**
     * Because page is the next page to request, await(2) means page 1 has arrived: one full page
     * of 20 leaves page at 2.
     */
    private fun await(page: Int, state: () -> ListState) = awaitMain { state().run { this.page == page && done() } }

    @Before fun reset() = TestBackend.reset()

    @After fun tearDown() {
        // Cancelling the scope stops loads that are still running, so they cannot write state
        // after the backend has been reset.
        vm.viewModelScope.cancel()
        reset()
    }

    @Test
    fun pagesAppendUntilAShortPageThenResetStartsOver() {
        vm.fetchList("hot", reset = true)
        await(2) { cat("hot") }
        // 25 hot works in all: the first page holds 20, and the next page to fetch is 2.
        assertEquals(listOf(20, 2, 25), cat("hot").run { listOf(list.size, page, total) })
        assertTrue(cat("hot").hasMore)
        assertEquals(listOf("w03", "w01", "w12"), ids(cat("hot")).take(3))
        vm.loadMore()
        // Page 2 returns only the last 5 works, and this page being shorter than 20 is what turns
        // hasMore off.
        await(3) { cat("hot") }
        assertEquals(25, cat("hot").list.size)
        assertFalse(cat("hot").hasMore)
        // With hasMore false, loadMore starts nothing, so loadingMore is still false straight
        // after the call.
        vm.loadMore()
        assertFalse(cat("hot").loadingMore)
        // A reset throws away the loaded pages and fetches page 1 again, so the list is back to
        // 20.
        vm.fetchList("hot", reset = true)
        await(2) { cat("hot") }
        assertEquals(20, cat("hot").list.size)
    }

    @Test
    fun aWorkShiftedToTheNextPageIsListedOnce() {
        vm.switchCategory(WorkCategory.LATEST)
        await(2) { cat("latest") }
        // Inserts a copy of w01 as w99 with a later create_time at the head of works.json, so in
        // latest order every work moves down one place and the 20th work of page 1 becomes the
        // first work of page 2.
        TestBackend.edit("works.json") { text ->
            val line = text.lines().first { "\"w01\"" in it }.trimEnd().removeSuffix(",")
            val newest = line.replace("\"w01\"", "\"w99\"")
                .replace(Regex("\"create_time\": \"[^\"]*\""), "\"create_time\": \"2027-01-01 00:00:00\"")
            text.replaceFirst("[", "[\n$newest,")
        }
        vm.loadMore()
        await(3) { cat("latest") }
        val ids = ids(cat("latest"))
        assertEquals(25, ids.size)
        // There are now 26 works, and page 2 brings 6 of them, one of which is already listed;
        // only when that repeat is dropped do we get 20 plus 5, which is 25 distinct ids.
        assertEquals(ids.distinct(), ids)
    }

    @Test
    fun searchTagAndFavoritesKeepTheirOwnLists() {
        // activeState follows whichever mode was chosen last: search here, then tag, then a
        // category.
        vm.search("赛博")
        await(2) { ui.searchState }
        assertEquals(ui.searchState, vm.activeState())
        vm.filterByTag("科幻")
        await(2) { ui.tagState }
        assertEquals(listOf("w04", "w10"), ids(vm.activeState()))
        // The tag filter leaves the search results untouched.
        assertEquals(listOf("w01", "w06", "w14", "w20"), ids(ui.searchState))
        vm.switchCategory(WorkCategory.HOT)
        assertEquals(cat("hot"), vm.activeState())
        assertEquals(listOf("w04", "w10"), ids(ui.tagState))

        val repo = vm.favoritesRepository
        // The favorite is removed in finally, so it cannot stay behind for other tests even when
        // an assertion fails.
        try {
            runBlocking { repo.addFavorite(WorkListItem(id = "fav-vm")) }
            // Favorites reach uiState asynchronously, so the test waits for the new item.
            awaitMain { ui.favorites.any { it.id == "fav-vm" } }
            vm.switchCategory(WorkCategory.FAVORITE)
            assertEquals(ui.favorites, vm.activeState().list)
        } finally {
            runBlocking { repo.removeFavorite("fav-vm") }
        }
    }

    @Test
    fun aNewerSearchCancelsTheStaleOne() {
        val seen = mutableListOf<List<String>>()
        // An Unconfined collector records every emitted search list as it happens, so even a
        // short-lived list from the first search would be caught.
        val watcher = CoroutineScope(Dispatchers.Unconfined).launch {
            vm.uiState.collect { seen += ids(it.searchState) }
        }
        vm.search("赛博")
        vm.search("国风")
        await(2) { ui.searchState }
        // The sleep gives an uncancelled first search time to finish and overwrite the state, and
        // awaitMain with true lets pending main-thread work run first.
        Thread.sleep(300)
        awaitMain { true }
        watcher.cancel()
        assertEquals(listOf("w24"), ids(ui.searchState))
        // w01 appears only in the 赛博 results (see the previous test), so any recorded list holding
        // it means the stale search reached the state.
        assertTrue(seen.none { "w01" in it })
    }
}
