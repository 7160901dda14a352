/*
 * Holds a composable header supplied by the caller and invokes it inside a staggered grid item
 * scope, adding no layout of its own.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

/**
 * 在网格 item 中渲染外部传入的 header。
 */
internal class WorkListHeaderItem(
    private val header: @Composable () -> Unit
) {
    @Composable
    fun LazyStaggeredGridItemScope.Item() {
        header()
    }
}
