/*
 * Wraps the end-of-list indicator as a staggered grid item and passes it the theme flag fixed when
 * the item was built.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

/**
 * 列表末尾的到底提示。
 */
internal class WorkListEndIndicatorItem(
    private val lightTheme: Boolean
) {
    @Composable
    fun LazyStaggeredGridItemScope.Item() {
        EndOfListIndicator(isLight = lightTheme)
    }
}
