/*
 * Maps each emitted page index to an item in the works view model's active list and asks the
 * detail view model to load its id. Ids that match the shown detail or the last requested one are
 * skipped, and the last requested id is kept in shared Compose state.
 */
package cn.tortevio.qianwenai.ui.detail

import android.util.Log
import androidx.compose.runtime.MutableState
import cn.tortevio.qianwenai.ui.home.WorksViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 页面收集器
 */
internal class WorkDetailPageCollector(
    private val worksViewModel: WorksViewModel,
    private val detailViewModel: DetailViewModel,
    private val lastLoadedIdState: MutableState<String?>
) : FlowCollector<Int> {

    override suspend fun emit(page: Int) {
        val worksState = worksViewModel.activeState()
        val item = worksState.list.getOrNull(page) ?: return
        val id = item.id ?: return

        val currentDetailId = detailViewModel.currentDetailId.value
        val lastLoadedId = lastLoadedIdState.value

        Log.d("QianWenVideo", "Page changed: page=$page, id=$id, currentDetailId=$currentDetailId, lastLoadedId=$lastLoadedId")

        // 只有当 id 真正变化且不等于当前加载的 id 时，才加载详情
        if (id != currentDetailId && id != lastLoadedId) {
            // Recorded before loading, so a repeated emission of the same page is skipped even if
            // currentDetailId has not changed yet.
            lastLoadedIdState.value = id
            Log.d("QianWenVideo", "Loading detail for id=$id")
            detailViewModel.loadDetail(id)
        }
    }
}
