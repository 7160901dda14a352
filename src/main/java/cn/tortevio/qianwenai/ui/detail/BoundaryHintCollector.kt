/*
 * Collects Boolean values and, on each false, waits 1500 ms and then clears the boundary hint.
 * True values leave the hint unchanged.
 */
package cn.tortevio.qianwenai.ui.detail

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class BoundaryHintCollector(
    private val boundaryHint: MutableState<String?>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            delay(1500)
            boundaryHint.value = null
        }
    }
}
