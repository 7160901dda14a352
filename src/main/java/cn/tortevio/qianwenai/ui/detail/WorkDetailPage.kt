package cn.tortevio.qianwenai.ui.detail

import android.view.TextureView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import cn.tortevio.qianwenai.data.model.WorkDetail
import cn.tortevio.qianwenai.data.model.WorkListItem
import cn.tortevio.qianwenai.ui.theme.BrandButtonBrush
import cn.tortevio.qianwenai.ui.theme.Dark300
import cn.tortevio.qianwenai.ui.theme.Dark950
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * 详情页单页：模糊背景 + 图片或视频（点击播放/暂停、缓冲与出错状态）、加载错误、返回与首页。
 */
@Composable
fun WorkDetailPage(
    item: WorkListItem,
    detail: WorkDetail?,
    error: String?,
    isActive: Boolean,
    exoPlayer: ExoPlayer,
    currentIsVideo: Boolean,
    isPlaying: Boolean,
    isBuffering: Boolean,
    showPlayIcon: Boolean,
    hasVideoError: Boolean,
    surfaceBindToken: Int,
    onPlayPauseClick: () -> Unit,
    onBack: () -> Unit,
    onGoHome: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val imageUrl = detail?.images?.firstOrNull()?.url?.takeIf { it.isNotBlank() } ?: item.coverUrl
    Box(modifier = modifier.background(Dark950)) {
        // 模糊背景
        AsyncImage(
            model = ImageRequest.Builder(context).data(item.coverUrl?.takeIf { it.isNotEmpty() })
                .transformations(BlurTransformation()).build(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize().alpha(0.6f)
        )

        if (currentIsVideo && isActive) {
            VideoSurface(exoPlayer, surfaceBindToken, Modifier.align(Alignment.Center))
            Box(
                modifier = Modifier.fillMaxSize().clickable(onClick = onPlayPauseClick),
                contentAlignment = Alignment.Center
            ) {
                when {
                    hasVideoError -> Text("视频加载失败", color = Color.White, fontSize = 14.sp)
                    isBuffering -> CircularProgressIndicator(color = Color.White)
                    showPlayIcon && !isPlaying -> Icon(
                        Icons.Filled.PlayArrow,
                        contentDescription = "播放",
                        tint = Color.White,
                        modifier = Modifier.size(64.dp).background(Color.Black.copy(alpha = 0.4f), CircleShape)
                    )
                }
            }
        } else {
            AsyncImage(
                model = ImageRequest.Builder(context).data(imageUrl?.takeIf { it.isNotEmpty() }).build(),
                contentDescription = item.title ?: "AI创作作品",
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize()
            )
        }

        if (error != null) {
            Column(
                modifier = Modifier.align(Alignment.Center).background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(16.dp)).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(error, color = Color.White, fontSize = 15.sp)
                Text(
                    "返回",
                    color = Color.White,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(top = 16.dp).background(BrandButtonBrush, RoundedCornerShape(16.dp))
                        .clickable(onClick = onBack).padding(horizontal = 24.dp, vertical = 8.dp)
                )
            }
        }

        Row(modifier = Modifier.statusBarsPadding().padding(4.dp)) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color.White)
            }
            IconButton(onClick = onGoHome) {
                Icon(Icons.Filled.Home, contentDescription = "首页", tint = Dark300)
            }
        }
    }
}

/** 视频画面：TextureView 绑定播放器，按视频宽高比缩放 */
@Composable
private fun VideoSurface(exoPlayer: ExoPlayer, surfaceBindToken: Int, modifier: Modifier) {
    val context = LocalContext.current
    val token = rememberUpdatedState(surfaceBindToken)
    val videoW = remember { mutableStateOf(0) }
    val videoH = remember { mutableStateOf(0) }
    val surfaceListener = remember { VideoSurfaceListener(token.value, exoPlayer, token) }
    val textureView = remember { TextureView(context).apply { surfaceTextureListener = surfaceListener } }
    DisposableEffect(textureView) { ClearVideoSurfaceOnDispose(textureView, exoPlayer) }
    DisposableEffect(exoPlayer) {
        val listener = VideoSizeListener(videoW, videoH)
        exoPlayer.addListener(listener)
        RemoveVideoSizeListenerOnDispose(exoPlayer, listener)
    }
    val ratio = if (videoW.value > 0 && videoH.value > 0) videoW.value.toFloat() / videoH.value else 9f / 16f
    AndroidView(
        factory = { textureView },
        // A bind requested after the surface is already up cannot wait for the listener.
        update = { tv -> if (token.value > 0 && tv.isAvailable) tv.surfaceTexture?.let(surfaceListener::bind) },
        modifier = modifier.fillMaxWidth().aspectRatio(ratio)
    )
}
