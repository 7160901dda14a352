/*
 * Flow that collects source anew on each collect call, wrapping the downstream collector in
 * WorkListFilterCollector so only true values pass.
 */
package cn.tortevio.qianwenai.ui.components

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤掉 [source] 中为 false 的值。
 */
class WorkListFilterFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(WorkListFilterCollector(collector))
    }
}
