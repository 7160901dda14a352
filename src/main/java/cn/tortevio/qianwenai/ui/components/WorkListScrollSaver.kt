/*
 * DisposableEffect result that, when disposed, reports the grid's first visible item index and
 * that item's scroll offset under scrollScope.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.DisposableEffectResult

/**
 * 释放时把 [gridState] 的当前滚动位置按 [scrollScope] 回调保存。
 */
class WorkListScrollSaver(
    private val onScrollPositionSaved: (String, Int, Int) -> Unit,
    private val scrollScope: String,
    private val gridState: LazyStaggeredGridState
) : DisposableEffectResult {
    override fun dispose() {
        // 离开组合时保存滚动位置
        onScrollPositionSaved(
            scrollScope,
            gridState.firstVisibleItemIndex,
            gridState.firstVisibleItemScrollOffset
        )
    }
}
