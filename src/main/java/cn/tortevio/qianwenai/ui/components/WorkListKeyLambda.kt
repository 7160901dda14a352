/*
 * Turns a per-element key function into an index-based lambda that reads items[index] on every
 * call.
 */
package cn.tortevio.qianwenai.ui.components

/**
 * 按下标取出元素，并用 [key] 计算其 key。
 */
class WorkListKeyLambda<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
