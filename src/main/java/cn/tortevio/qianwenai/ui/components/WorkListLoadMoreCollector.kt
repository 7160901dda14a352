/*
 * Calls onLoadMore once for every emitted value and ignores the value itself, so any filtering
 * must happen upstream.
 */
package cn.tortevio.qianwenai.ui.components

import kotlinx.coroutines.flow.FlowCollector

/**
 * 每收到一次加载更多信号就调用 [onLoadMore]。
 */
internal class WorkListLoadMoreCollector(
    private val onLoadMore: () -> Unit
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onLoadMore()
    }
}
