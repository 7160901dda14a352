/*
 * Flow collector that forwards each true value to the wrapped downstream collector and drops every
 * false value.
 */
package cn.tortevio.qianwenai.ui.components

import kotlinx.coroutines.flow.FlowCollector

/**
 * 只把值为 true 的信号转发给下游 [collector]。
 */
class WorkListFilterCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            collector.emit(value)
        }
    }
}
