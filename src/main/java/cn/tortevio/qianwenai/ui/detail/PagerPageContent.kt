/*
 * Builds one pager page by taking the list item at the page index and passing it to
 * WorkDetailPage, along with player state read from the shared MutableStates. Only the page whose
 * id matches curDetailId is treated as active, and only that page gets the loaded detail, the
 * error, video mode and the video-error flag. Play/pause taps go through togglePlay with the
 * shared scope and play-icon state.
 */
package cn.tortevio.qianwenai.ui.detail

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.media3.exoplayer.ExoPlayer
import cn.tortevio.qianwenai.data.model.WorkDetail
import cn.tortevio.qianwenai.data.model.WorkListItem
import kotlinx.coroutines.CoroutineScope

internal class PagerPageContent(
    private val pageItems: List<WorkListItem>,
    private val curDetailId: String?,
    private val curDetail: WorkDetail?,
    private val exoPlayer: ExoPlayer,
    private val currentIsVideo: Boolean,
    private val scope: CoroutineScope,
    private val onBack: () -> Unit,
    private val onGoHome: () -> Unit,
    private val detailError: State<String?>,
    private val isPlaying: MutableState<Boolean>,
    private val isBuffering: MutableState<Boolean>,
    private val showPlayIcon: MutableState<Boolean>,
    private val hasVideoError: MutableState<Boolean>,
    private val surfaceBindToken: MutableState<Int>,
) {
    @Composable
    fun PagerScope.invoke(page: Int) {
        // page must be a valid index into pageItems, or this lookup throws.
        val item = pageItems[page]
        // The detail is shown only if its own work id also matches. For example, curDetailId "a"
        // with a detail for work "b" still yields null for page "a".
        val pageDetail = if (curDetailId == item.id && curDetail?.work?.id == item.id) curDetail else null
        val pageError = if (curDetailId == item.id) detailError.value else null
        val pageIsVideo = curDetailId == item.id && currentIsVideo
        WorkDetailPage(
            item = item,
            detail = pageDetail,
            error = pageError,
            isActive = curDetailId == item.id,
            exoPlayer = exoPlayer,
            currentIsVideo = pageIsVideo,
            isPlaying = isPlaying.value,
            isBuffering = isBuffering.value,
            showPlayIcon = showPlayIcon.value,
            hasVideoError = curDetailId == item.id && hasVideoError.value,
            surfaceBindToken = surfaceBindToken.value,
            onPlayPauseClick = {
                togglePlay(exoPlayer, scope, showPlayIcon)
            },
            onBack = onBack,
            onGoHome = onGoHome,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
