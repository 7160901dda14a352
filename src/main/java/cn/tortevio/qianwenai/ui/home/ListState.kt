/*
 * Immutable snapshot of one paged works list, holding the items, paging flags and the saved scroll
 * position to restore.
 */
package cn.tortevio.qianwenai.ui.home

import cn.tortevio.qianwenai.data.model.WorkListItem

data class ListState(
    val list: List<WorkListItem> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = true,
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val total: Int = 0,
    val scrollIndex: Int = 0,
    val scrollOffset: Int = 0
)
