/*
 * A two-argument callback that passes each measured key and aspect ratio, together with the shared
 * concurrent ratioCache, to onRatioMeasured.
 */
package cn.tortevio.qianwenai.ui.components

import java.util.concurrent.ConcurrentHashMap

/**
 * 把测得的宽高比交给 [onRatioMeasured] 写入 [ratioCache]。
 */
internal class WorkListRatioReporter(
    private val ratioCache: ConcurrentHashMap<String, Float>
) : (String, Float) -> Unit {
    override fun invoke(key: String, ratio: Float) {
        onRatioMeasured(ratioCache, key, ratio)
    }
}
