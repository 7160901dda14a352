/*
 * Holds the works screen state in one StateFlow and drives paged loading for per-category lists
 * keyed by scope string, a search list and a tag list, while the favorites list comes from the
 * favorites repository. switchCategory, search and filterByTag set the mode flags and then call
 * fetchList. loadMore derives the scope from those same flags, so activeState, loadMore and
 * scopeState must agree on the "search", "tag" or category mapping. Scroll positions are saved per
 * scope so a list can be restored on return.
 */
package cn.tortevio.qianwenai.ui.home

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import cn.tortevio.qianwenai.data.model.WorkDetail
import cn.tortevio.qianwenai.data.model.WorkListItem
import cn.tortevio.qianwenai.data.repository.FavoritesRepository
import cn.tortevio.qianwenai.data.repository.WorksRepository
import cn.tortevio.qianwenai.util.Constants

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** 作品列表 ViewModel */
class WorksViewModel(application: Application) : AndroidViewModel(application) {

    internal val favoritesRepository = FavoritesRepository.getInstance(application)

    private val _uiState = MutableStateFlow(WorksUiState())
    val uiState: StateFlow<WorksUiState> = _uiState.asStateFlow()

    /**
     * At most one tracked fetch per scope key. A finished job stays in the map until the next
     * fetchList on that scope replaces it.
     */
    private val fetchJobs = mutableMapOf<String, Job>()

    init {
        // 收集收藏列表
        viewModelScope.launch {
            // Runs for the life of viewModelScope. The FAVORITE category is listed from this value
            // rather than through fetchList.
            favoritesRepository.favoritesFlow.collect { favs ->
                _uiState.update { it.copy(favorites = favs) }
            }
        }
        // 收集收藏 ID 集合
        viewModelScope.launch {
            favoritesRepository.favoriteIdsFlow.collect { ids ->
                _uiState.update { it.copy(favoriteIds = ids) }
            }
        }
    }

    // ══════════ 当前生效的列表状态 ══════════

    fun activeState(): ListState {
        val s = _uiState.value
        // Search mode wins over tag mode, which wins over the category. The public entry points
        // clear the other flags, so normally only one mode is true.
        return when {
            s.searchMode -> s.searchState
            s.tagMode    -> s.tagState
            s.category == WorkCategory.FAVORITE -> ListState(
                list = s.favorites,
                scrollIndex = s.favoriteScrollIndex,
                scrollOffset = s.favoriteScrollOffset
            )
            else -> s.categoryStates[s.category.value] ?: ListState()
        }
    }

    // ══════════ 切换分类 ══════════

    fun switchCategory(cat: WorkCategory) {
        _uiState.update { it.copy(category = cat, searchMode = false, tagMode = false) }
        if (cat != WorkCategory.FAVORITE) {
            val st = _uiState.value.categoryStates[cat.value]
            // Fetch only when the list is empty, so a cached list and its scroll position survive
            // switching away and back.
            if ((st ?: ListState()).list.isEmpty()) {
                fetchList(cat.value, reset = true)
            }
        }
    }

    // ══════════ 加载列表 ══════════

    fun fetchList(scope: String, reset: Boolean) {
        fetchJobs[scope]?.cancel()
        val st = scopeState(scope)
        // After a successful load, state holds the next page. A reset fetches page 1 and stores 2,
        // so the next loadMore requests page 2 and stores 3.
        val page = if (reset) 1 else st.page
        val oldList = if (reset) emptyList() else st.list

        // 设置加载中
        updateScopeState(scope) {
            // A reset replaces the whole state, dropping the old list and scroll position. Loading
            // more keeps the list and only sets loadingMore.
            if (reset) ListState(loading = true) else it.copy(loadingMore = true)
        }

        fetchJobs[scope] = viewModelScope.launch {
            try {
                // Read inside the coroutine, after search or filterByTag has already stored the
                // keyword or tag.
                val s = _uiState.value
                val res = withContext(Dispatchers.IO) {
                    when (scope) {
                        "search" -> WorksRepository.fetchList("hot", page, s.searchKeyword)
                        "tag"    -> WorksRepository.fetchList("hot", page, tag = s.currentTag)
                        else     -> WorksRepository.fetchList(scope, page)
                    }
                }
                val list = if (reset) res.list else oldList + res.list
                updateScopeState(scope) {
                    // distinctBy keeps the first item for each id, dropping repeats across page
                    // boundaries. hasMore stays true while a page returns at least
                    // PAGE_SIZE_THRESHOLD items. Scroll fields are not carried over from the
                    // previous state.
                    ListState(
                        list = list.distinctBy { it.id },
                        page = if (reset) 2 else page + 1,
                        hasMore = res.list.size >= Constants.PAGE_SIZE_THRESHOLD,
                        total = res.total
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so a job cancelled by a newer fetchList on the same scope does not
                // clear the loading flags the newer request has set.
                throw e
            } catch (e: Exception) {
                // On failure only the flags are cleared. The list and page are kept, so a later
                // loadMore retries the same page.
                updateScopeState(scope) { it.copy(loading = false, loadingMore = false) }
            }
        }
    }

    fun loadMore() {
        val s = _uiState.value
        val st = when {
            s.searchMode -> s.searchState
            s.tagMode    -> s.tagState
            // FAVORITE maps to null and returns early, since favorites are not paged here.
            s.category != WorkCategory.FAVORITE -> s.categoryStates[s.category.value]
            else -> null
        } ?: return
        // Blocks duplicate requests while a load is running, and paging before the first page has
        // arrived.
        if (!st.loading && !st.loadingMore && st.hasMore && st.list.isNotEmpty()) {
            val scopeName = when {
                s.searchMode -> "search"
                s.tagMode    -> "tag"
                else         -> s.category.value
            }
            fetchList(scopeName, reset = false)
        }
    }

    // ══════════ 搜索 & 标签 ══════════

    fun search(keyword: String) {
        _uiState.update { it.copy(searchMode = true, searchKeyword = keyword, tagMode = false) }
        fetchList("search", reset = true)
    }

    fun filterByTag(tag: String) {
        _uiState.update { it.copy(searchMode = false, tagMode = true, currentTag = tag) }
        fetchList("tag", reset = true)
    }

    // ══════════ 详情 ══════════

    suspend fun fetchDetail(id: String): Pair<WorkDetail?, String?> {
        return withContext(Dispatchers.IO) {
            WorksRepository.fetchDetail(id)
        }
    }

    /** 获取作品详情 */
    fun getDetail(id: String): WorkDetail? = WorksRepository.getDetail(id)

    // ══════════ 收藏 ══════════

    fun toggleFavorite(work: WorkListItem) {
        // The UI sees the change only through the favoritesFlow and favoriteIdsFlow collectors
        // started in init.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                favoritesRepository.toggleFavorite(work)
            }
        }
    }

    // ══════════ 滚动位置 ══════════

    fun saveScrollPosition(scope: String, index: Int, offset: Int) {
        // Favorites have no ListState entry, so their position is kept in separate fields.
        if (scope == "favorite") {
            _uiState.update { it.copy(favoriteScrollIndex = index, favoriteScrollOffset = offset) }
        } else {
            updateScopeState(scope) { it.copy(scrollIndex = index, scrollOffset = offset) }
        }
    }

    // ══════════ 内部工具 ══════════

    private fun scopeState(scope: String): ListState {
        val s = _uiState.value
        return when (scope) {
            "search" -> s.searchState
            "tag"    -> s.tagState
            else     -> s.categoryStates[scope] ?: ListState()
        }
    }

    private fun updateScopeState(scope: String, transform: (ListState) -> ListState) {
        _uiState.update { s ->
            when (scope) {
                "search" -> s.copy(searchState = transform(s.searchState))
                "tag"    -> s.copy(tagState = transform(s.tagState))
                else     -> {
                    // The map is copied instead of mutated, because StateFlow.update may rerun
                    // this lambda when updates race. The transform must therefore have no side
                    // effects.
                    val map = s.categoryStates.toMutableMap()
                    val cur = map[scope] ?: ListState()
                    map[scope] = transform(cur)
                    s.copy(categoryStates = map)
                }
            }
        }
    }
}
