package cn.tortevio.qianwenai.ui.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.tortevio.qianwenai.data.model.WorkDetail
import cn.tortevio.qianwenai.data.repository.WorksRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 详情页状态：当前详情或其错误信息、信息面板与分享弹窗开关、提示文案 */
data class DetailUiState(
    val detail: WorkDetail? = null,
    val error: String? = null,
    val showInfoPanel: Boolean = false,
    val showShareDialog: Boolean = false,
    val tip: String? = null
)

/** 作品详情 ViewModel */
class DetailViewModel : ViewModel() {

    private val _currentDetailId = MutableStateFlow<String?>(null)
    val currentDetailId: StateFlow<String?> = _currentDetailId.asStateFlow()

    private val _uiState = MutableStateFlow(DetailUiState())
    val uiState: StateFlow<DetailUiState> = _uiState.asStateFlow()

    fun loadDetail(id: String) {
        _currentDetailId.value = id
        // A cached detail shows at once; otherwise the page waits for the request.
        _uiState.update { it.copy(detail = WorksRepository.getDetail(id), error = null) }
        viewModelScope.launch {
            val (detail, error) = withContext(Dispatchers.IO) { WorksRepository.fetchDetail(id) }
            // A page swiped away meanwhile keeps its result out of the current page.
            if (_currentDetailId.value == id) {
                _uiState.update { it.copy(detail = detail, error = error) }
            }
        }
    }

    fun toggleInfoPanel() {
        _uiState.update { it.copy(showInfoPanel = !it.showInfoPanel) }
    }

    fun toggleShareDialog() {
        _uiState.update { it.copy(showShareDialog = !it.showShareDialog) }
    }

    fun showTip(tip: String?) {
        _uiState.update { it.copy(tip = tip) }
    }
}
