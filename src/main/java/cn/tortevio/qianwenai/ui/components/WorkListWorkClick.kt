/*
 * Zero-argument click callback bound to one work, which passes only that work's id to onWorkClick
 * when invoked.
 */
package cn.tortevio.qianwenai.ui.components

import cn.tortevio.qianwenai.data.model.WorkListItem

/**
 * 点击作品时以作品 ID 回调 [onWorkClick]。
 */
internal class WorkListWorkClick(
    private val onWorkClick: (String) -> Unit,
    private val work: WorkListItem
) : () -> Unit {
    override fun invoke() {
        onWorkClick(work.id)
    }
}
