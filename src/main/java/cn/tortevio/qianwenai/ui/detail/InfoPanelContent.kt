/*
 * Renders the info panel for the given detail, wiring the copy action to copyPrompt and dismissal
 * to the view model's panel toggle.
 */
package cn.tortevio.qianwenai.ui.detail

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import cn.tortevio.qianwenai.data.model.WorkDetail

internal class InfoPanelContent(
    private val curDetail: WorkDetail?,
    private val currentDetail: State<WorkDetail?>,
    private val clipboardManager: ClipboardManager,
    private val detailViewModel: DetailViewModel,
) {
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        // With no detail, nothing is drawn. copyPrompt is handed the State rather than the
        // captured detail, so it can read the value current at click time.
        curDetail?.let { detail ->
            InfoPanel(
                detail = detail,
                onCopyPrompt = {
                    copyPrompt(clipboardManager, detailViewModel, currentDetail)
                },
                onDismiss = detailViewModel::toggleInfoPanel,
            )
        }
    }
}
