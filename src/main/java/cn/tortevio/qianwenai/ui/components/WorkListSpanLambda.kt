/*
 * Turns a per-element span function into the index-based span lambda that the staggered grid
 * takes, looking up items[index] on each call.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

/**
 * 按下标取出元素，并用 [span] 计算其跨列方式。
 */
class WorkListSpanLambda<T>(
    private val span: (T) -> StaggeredGridItemSpan,
    private val items: List<T>
) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(index: Int): StaggeredGridItemSpan {
        return span(items[index])
    }
}
