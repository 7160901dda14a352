/*
 * Returns null for every index, yet still reads items[index] first.
 */
package cn.tortevio.qianwenai.ui.components

class WorkListNullKeyLambda<T>(
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].run { null }
}
