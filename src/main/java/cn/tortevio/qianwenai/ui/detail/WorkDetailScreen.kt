package cn.tortevio.qianwenai.ui.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import cn.tortevio.qianwenai.data.model.WorkDetail
import cn.tortevio.qianwenai.data.model.WorkListItem
import cn.tortevio.qianwenai.data.model.getButtonText
import cn.tortevio.qianwenai.data.model.getUseCount
import cn.tortevio.qianwenai.data.model.getVideoUrl
import cn.tortevio.qianwenai.data.model.isVideoType
import cn.tortevio.qianwenai.data.repository.ConfigRepository
import cn.tortevio.qianwenai.ui.home.WorksViewModel
import cn.tortevio.qianwenai.ui.theme.BrandButtonBrush
import cn.tortevio.qianwenai.ui.theme.LikeRed
import cn.tortevio.qianwenai.util.formatUseCount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 作品详情页：在来源列表上左右翻页，每页展示作品并按需加载详情。
 */
@Composable
fun WorkDetailScreen(
    workId: String,
    worksViewModel: WorksViewModel,
    onBack: () -> Unit,
    onHome: () -> Unit,
    onSearch: () -> Unit,
    onOpenTag: (String) -> Unit
) {
    val detailViewModel: DetailViewModel = viewModel()
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val worksState by worksViewModel.uiState.collectAsStateWithLifecycle()
    val detailState by detailViewModel.uiState.collectAsStateWithLifecycle()
    val curDetailId by detailViewModel.currentDetailId.collectAsStateWithLifecycle()

    // The list the user came from; a work missing from it is shown alone.
    val sourceList = remember(workId) { worksViewModel.activeState().list }
    val fromList = sourceList.any { it.id == workId }
    val pageItems = if (fromList) sourceList else listOf(WorkListItem(id = workId))
    val pagerState = rememberPagerState(initialPage = pageItems.indexOfFirst { it.id == workId }.coerceAtLeast(0)) { pageItems.size }
    val lastLoadedId = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(pagerState) {
        if (fromList) {
            snapshotFlow { pagerState.currentPage }.collect(WorkDetailPageCollector(worksViewModel, detailViewModel, lastLoadedId))
        } else {
            detailViewModel.loadDetail(workId)
        }
    }

    val curDetail = detailState.detail?.takeIf { it.work?.id == null || it.work.id == curDetailId }
    val currentDetail = rememberUpdatedState(curDetail)
    val detailError = rememberUpdatedState(detailState.error)
    val currentIsVideo = curDetail?.isVideoType() == true

    // 播放器：整个详情页共用一个
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }
    val isPlaying = remember { mutableStateOf(false) }
    val isBuffering = remember { mutableStateOf(false) }
    val showPlayIcon = remember { mutableStateOf(false) }
    val hasVideoError = remember { mutableStateOf(false) }
    val surfaceBindToken = remember { mutableStateOf(0) }
    DisposableEffect(exoPlayer) { PlayerReleaseDisposable(exoPlayer) }
    DisposableEffect(exoPlayer) {
        val listener = WorkDetailScreenListener(isPlaying, showPlayIcon, isBuffering, hasVideoError)
        exoPlayer.addListener(listener)
        PlayerListenerDisposable(exoPlayer, listener)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) exoPlayer.pause()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
    LaunchedEffect(curDetailId, curDetail) {
        val url = if (currentIsVideo) curDetail?.getVideoUrl() else null
        hasVideoError.value = false
        if (url != null) {
            exoPlayer.setMediaItem(MediaItem.fromUri(url))
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true
            showPlayIcon.value = false
            surfaceBindToken.value++
        } else {
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
        }
    }

    // 首页/末页提示：翻页手势结束却仍停在首页或末页时出现，1.5 秒后消失
    val boundaryHint = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(pagerState) {
        var pageAtStart = pagerState.currentPage
        snapshotFlow { pagerState.isScrollInProgress }
            .onEach { scrolling ->
                if (scrolling) {
                    pageAtStart = pagerState.currentPage
                } else if (pagerState.currentPage == pageAtStart) {
                    boundaryHint.value = when (pageAtStart) {
                        0 -> "已经是第一个作品了"
                        pageItems.lastIndex -> "已经是最后一个作品了"
                        else -> null
                    }
                }
            }
            .collect(BoundaryHintCollector(boundaryHint))
    }
    LaunchedEffect(detailState.tip) {
        if (detailState.tip != null) {
            delay(2000)
            detailViewModel.showTip(null)
        }
    }

    val currentItem = pageItems[pagerState.currentPage.coerceIn(0, pageItems.lastIndex)]
    val favoriteWork = curDetail?.work?.takeIf { it.id == currentItem.id } ?: currentItem
    val title = (curDetail?.work?.title ?: currentItem.title).orEmpty()

    Box(modifier = Modifier.fillMaxSize()) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            with(
                PagerPageContent(
                    pageItems, curDetailId, curDetail, exoPlayer, currentIsVideo, scope, onBack, onHome, detailError,
                    isPlaying, isBuffering, showPlayIcon, hasVideoError, surfaceBindToken
                )
            ) { invoke(page) }
        }

        IconButton(onClick = onSearch, modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(4.dp)) {
            Icon(Icons.Filled.Search, contentDescription = "搜索", tint = Color.White)
        }

        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.45f)).navigationBarsPadding().padding(16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f)
                )
                val isFavorite = favoriteWork.id in worksState.favoriteIds
                IconButton(onClick = { worksViewModel.toggleFavorite(favoriteWork) }) {
                    Icon(
                        if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = if (isFavorite) "取消收藏" else "收藏",
                        tint = if (isFavorite) LikeRed else Color.White
                    )
                }
                IconButton(onClick = ToggleShareDialogFunction(detailViewModel)) {
                    Icon(Icons.Filled.Share, contentDescription = "分享", tint = Color.White)
                }
                IconButton(onClick = detailViewModel::toggleInfoPanel) {
                    Icon(Icons.Filled.Info, contentDescription = "作品信息", tint = Color.White)
                }
            }
            curDetail?.tags?.takeIf { it.isNotEmpty() }?.let { tags ->
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    tags.forEach { tag ->
                        Text(
                            "#$tag", color = Color.White, fontSize = 13.sp,
                            modifier = Modifier.background(Color.White.copy(alpha = 0.15f), RoundedCornerShape(12.dp))
                                .clickable { onOpenTag(tag) }.padding(horizontal = 10.dp, vertical = 4.dp)
                        )
                    }
                }
            }
            curDetail?.let { detail ->
                Row(
                    modifier = Modifier.fillMaxWidth().background(BrandButtonBrush, RoundedCornerShape(22.dp))
                        .clickable { openDownload(context, clipboardManager, detailViewModel, detail.prompt) }
                        .padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(detail.getButtonText(), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    Text(
                        formatUseCount(detail.getUseCount()), color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp,
                        modifier = Modifier.padding(start = 8.dp)
                    )
                }
            }
        }

        (detailState.tip ?: boundaryHint.value)?.let { hint ->
            Text(
                hint, color = Color.White, fontSize = 13.sp,
                modifier = Modifier.align(Alignment.Center).background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 10.dp)
            )
        }

        AnimatedVisibility(visible = detailState.showInfoPanel, enter = fadeIn(), exit = fadeOut()) {
            with(AnimatedPanelOverlay(detailViewModel)) { invoke() }
        }
        AnimatedVisibility(
            visible = detailState.showInfoPanel,
            enter = slideInVertically { it },
            exit = slideOutVertically { it },
            modifier = Modifier.align(Alignment.BottomCenter)
        ) {
            with(InfoPanelContent(curDetail, currentDetail, clipboardManager, detailViewModel)) { invoke() }
        }

        if (detailState.showShareDialog) {
            val toggleShare = ToggleShareDialogFunction(detailViewModel)
            val shareText = curDetail?.styleInfo?.shareTitle ?: title
            AlertDialog(
                onDismissRequest = toggleShare,
                title = { Text("分享作品") },
                text = { Text(shareText) },
                confirmButton = {
                    TextButton(onClick = {
                        clipboardManager.setText(AnnotatedString(shareText))
                        toggleShare()
                        detailViewModel.showTip("分享内容已复制")
                    }) { Text("复制") }
                },
                dismissButton = { TextButton(onClick = toggleShare) { Text("取消") } }
            )
        }
    }
}

/** 视频播放/暂停切换；恢复播放后稍后隐藏播放图标 */
internal fun togglePlay(exoPlayer: ExoPlayer, scope: CoroutineScope, showPlayIcon: MutableState<Boolean>) {
    if (exoPlayer.playWhenReady) {
        exoPlayer.pause()
        showPlayIcon.value = true
    } else {
        if (exoPlayer.playbackState == Player.STATE_ENDED) exoPlayer.seekTo(0)
        exoPlayer.play()
        scope.launch {
            delay(200)
            showPlayIcon.value = false
        }
    }
}

/**
 * 打开下载页：主链接打不开时用备用链接；都打不开时按配置复制提示词并提示。
 */
private fun openDownload(
    context: Context,
    clipboardManager: ClipboardManager,
    detailViewModel: DetailViewModel,
    prompt: String?
) {
    val config = ConfigRepository.getDownloadConfig()
    val opened = listOf(config.primaryUrl, config.fallbackUrl).any { url ->
        !url.isNullOrBlank() && runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }.isSuccess
    }
    if (!opened && config.copyOnFail) {
        prompt?.let { clipboardManager.setText(AnnotatedString(it)) }
        detailViewModel.showTip(config.failTip)
    }
}
