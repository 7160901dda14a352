/*
 * Holds one immutable snapshot of the works screen: per-category lists, separate search and tag
 * lists with their flags, and favorites with a saved scroll position.
 */
package cn.tortevio.qianwenai.ui.home

import cn.tortevio.qianwenai.data.model.WorkListItem

/**
 * The defaults seed three empty list states, keyed by plain strings rather than by WorkCategory
 * values.
 */
data class WorksUiState(
    val category: WorkCategory = WorkCategory.HOT,
    val categoryStates: Map<String, ListState> = mapOf(
        "hot" to ListState(),
        "latest" to ListState(),
        "recommend" to ListState(),
    ),
    val searchMode: Boolean = false,
    val searchKeyword: String = "",
    val searchState: ListState = ListState(),
    val tagMode: Boolean = false,
    val currentTag: String = "",
    val tagState: ListState = ListState(),
    val favorites: List<WorkListItem> = emptyList(),
    val favoriteIds: Set<String> = emptySet(),
    val favoriteScrollIndex: Int = 0,
    val favoriteScrollOffset: Int = 0,
)
