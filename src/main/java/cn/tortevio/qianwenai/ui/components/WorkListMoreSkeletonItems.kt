/*
 * Renders one skeleton placeholder card per index while more items are loading, taking that
 * index's aspect ratio from moreRatios along with the theme flag.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

/**
 * 追加的骨架屏占位，按 [moreRatios] 中对应下标的比例渲染。
 */
internal class WorkListMoreSkeletonItems(
    private val moreRatios: List<Float>,
    private val lightTheme: Boolean
) {
    @Composable
    fun LazyStaggeredGridItemScope.Item(index: Int) {
        // An index at or beyond moreRatios.size makes this lookup fail.
        SkeletonCard(
            aspectRatio = moreRatios[index],
            light = lightTheme
        )
    }
}
