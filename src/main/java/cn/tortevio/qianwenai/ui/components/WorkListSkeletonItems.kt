/*
 * Renders one skeleton placeholder card per index for the loading state, taking its aspect ratio
 * from skeletonRatios at that index.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

/**
 * 骨架屏加载占位，按 [skeletonRatios] 中对应下标的比例渲染。
 */
internal class WorkListSkeletonItems(
    private val skeletonRatios: List<Float>,
    private val lightTheme: Boolean
) {
    @Composable
    fun LazyStaggeredGridItemScope.Item(index: Int) {
        // An index at or beyond skeletonRatios.size makes this lookup fail.
        SkeletonCard(skeletonRatios[index], light = lightTheme)
    }
}
