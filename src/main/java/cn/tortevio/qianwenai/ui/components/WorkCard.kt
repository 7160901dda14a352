/*
 * Renders one clickable work card for a staggered grid: a cover box sized by an aspect ratio,
 * followed by a padded column with the title and an optional use count. The ratio is held in
 * state. It starts from the caller's coverRatio, or from the work's stored cover size, or from
 * DEFAULT_RATIO. Coil's success callback then re-measures it from the loaded drawable and reports
 * it through onCoverRatio. One interaction source drives both the press scale and the click.
 * isLight chooses between the white palette and the glassCard styling, and two previews show each
 * mode.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.tortevio.qianwenai.data.model.WorkListItem
import cn.tortevio.qianwenai.data.model.isVideoWork
import cn.tortevio.qianwenai.ui.theme.Dark100
import cn.tortevio.qianwenai.ui.theme.Dark300
import cn.tortevio.qianwenai.ui.theme.Dark850
import cn.tortevio.qianwenai.ui.theme.QianWenTheme
import cn.tortevio.qianwenai.ui.theme.glassCard
import cn.tortevio.qianwenai.ui.theme.TopLeftOverlayBrush
import cn.tortevio.qianwenai.util.formatUseCount
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import kotlin.math.abs

/**
 * 作品瀑布流卡片。
 *
 * 关键规则：
 * - 瀑布流宽度由外层决定。
 * - 封面按真实比例渲染：AsyncImage 的 onState 在 Success 时读取 drawable 的
 *   intrinsicWidth/Height，更新 aspectRatio 并通过 onCoverRatio 回传。
 * - 默认比例 0.75（竖版 3:4）占位，加载成功后再校准。
 *
 * 交互细节：
 * - 整卡圆角 14.dp；浅色为白底，深色为 glassCard()。
 * - 按压：`Modifier.graphicsLayer` 缩放至 0.98f。
 * - 加载失败时显示渐变占位与图标；深色模式叠加 TopLeftOverlayBrush。
 * - 使用次数：sparkles + `formatUseCount(useCount)`。
 * - 点击：`.clickable { onClick() }` 交给外层处理。
 */
@Composable
fun WorkCard(
    work: WorkListItem,
    coverRatio: Float? = null,
    showUseCount: Boolean = false,
    onCoverRatio: ((workId: String, ratio: Float) -> Unit)? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isLight: Boolean = false,
) {
    // 默认竖封面 3:4；若已知封面宽高则按真实比例（限制在 0.4~2.5）。
    val ratio = remember(work.id, coverRatio) {
        // The state is keyed on work.id and coverRatio, so a change to either rebuilds it and
        // discards any ratio measured from the image. For example, 600x800 gives 0.75, while
        // 100x400 gives 0.25, which is raised to 0.4.
        mutableStateOf(
            coverRatio ?: run {
                val w = work.coverWidth
                val h = work.coverHeight
                // Both sizes must be non-null and positive before dividing, which rules out
                // division by zero; otherwise the 0.75 default is used.
                if (w != null && h != null && w > 0 && h > 0) (w.toFloat() / h.toFloat()).coerceIn(0.4f, 2.5f)
                else DEFAULT_RATIO
            },
        )
    }

    // The same source is passed to clickable below, so pressed tracks touches on this card only.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()

    // The two branches differ only in the background. graphicsLayer is outermost, so the 0.98
    // scale shrinks the clip and background too. indication = null leaves the scale as the only
    // press feedback.
    val cardModifier = if (isLight) {
        modifier
            .graphicsLayer {
                scaleX = if (pressed) 0.98f else 1f
                scaleY = if (pressed) 0.98f else 1f
            }
            .clip(RoundedCornerShape(14.dp))
            .background(LightCardBg)
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick,
            )
    } else {
        modifier
            .graphicsLayer {
                scaleX = if (pressed) 0.98f else 1f
                scaleY = if (pressed) 0.98f else 1f
            }
            .clip(RoundedCornerShape(14.dp))
            .glassCard()
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick,
            )
    }

    Column(
        modifier = cardModifier,
    ) {
        // 封面区：aspectRatio(ratio) + AsyncImage（Coil）直接 crop。
        // 真实比例由 onCoverRatio 回传给外层做瀑布流分列。
        val loadFailed = remember(work.coverUrl) { mutableStateOf(false) }
        // aspectRatio derives the height from the column width, so writing ratio.value resizes the
        // cover. The loadFailed flag above is keyed on coverUrl, so it resets for a new URL.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratio.value)
                .background(
                    if (isLight) Color(0xFFF3F4F6) else Dark850,
                ), // 加载态底色
        ) {
            val ctx = LocalContext.current
            // A blank URL is passed as null rather than as an empty string.
            val req = ImageRequest.Builder(ctx)
                .data(work.coverUrl?.takeIf { it.isNotEmpty() })
                .build()
            AsyncImage(
                model = req,
                contentDescription = work.title ?: "AI创作作品",
                modifier = Modifier.fillMaxSize(),
                onState = { st ->
                    if (st is AsyncImagePainter.State.Success) {
                        // This clears a failure flagged earlier for the same URL once a later load
                        // succeeds.
                        loadFailed.value = false
                        // 回拿 drawable 的 intrinsic 尺寸更新比例
                        try {
                            // Any exception from reading the drawable is swallowed, which leaves
                            // the current ratio unchanged.
                            val d = st.result.drawable
                            val w0 = d.intrinsicWidth
                            val h0 = d.intrinsicHeight
                            if (w0 > 0 && h0 > 0) {
                                val r = (w0.toFloat() / h0.toFloat()).coerceIn(0.4f, 2.5f)
                                // Small differences are ignored to avoid relayout. With a current
                                // ratio of 0.75 and a measured 0.76, the difference is 0.01, below
                                // 0.02, so the state stays at 0.75.
                                if (abs(r - ratio.value) > RATIO_EPSILON) {
                                    ratio.value = r
                                }
                                // This is reported on every success with positive sizes, even when
                                // the state was not changed, and it sends the measured value, not
                                // the stored one.
                                onCoverRatio?.invoke(work.id, r)
                            }
                        } catch (_: Exception) {}
                    } else if (st is AsyncImagePainter.State.Error) {
                        // Only the Error state sets the flag; loading and empty states leave it as
                        // it was.
                        loadFailed.value = true
                    }
                },
                contentScale = ContentScale.Crop,
            )

            // 加载失败占位
            if (loadFailed.value) {
                // The placeholder is declared after AsyncImage, so it draws on top of the image
                // area.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            if (isLight) Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFFE5E7EB),
                                    Color(0xFFD1D5DB),
                                ),
                            ) else Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFF2A1F3D),
                                    Color(0xFF1A1A24),
                                ),
                            ),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.AutoAwesome,
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                        tint = if (isLight) LightCardPlaceholder else Color.White.copy(alpha = 0.25f),
                    )
                }
            }

            // 深色：左上角叠加渐变提升对比
            if (!isLight) {
                // The overlay is declared after the placeholder, so in dark mode it also covers a
                // failed cover.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(TopLeftOverlayBrush),
                )
            }

            // 右上角：视频标记
            if (work.type.isVideoWork()) {
                // The badge is the last child, so it draws above every overlay in the top-right
                // corner.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.45f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.PlayArrow,
                        contentDescription = "视频",
                        modifier = Modifier.size(16.dp),
                        tint = Color.White,
                    )
                }
            }
        }

        // 信息区 padding(12)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
        ) {
            // A null or blank title shows nothing in light mode and a prompt text in dark mode,
            // still limited to one ellipsized line.
            Text(
                text = work.title?.takeIf { it.isNotBlank() } ?: if (isLight) "" else "点击查看详情",
                color = if (isLight) LightCardTitle else Dark100,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            // 使用次数（sparkles 图标 + 次数）
            if (showUseCount) {
                // The row exists only when showUseCount is true, so by default the info area holds
                // the title alone.
                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Filled.AutoAwesome,
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = if (isLight) LightCardSub else Dark300,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = formatUseCount(work.interactions?.useCount ?: 0),
                        color = if (isLight) LightCardSub else Dark300,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

// 浅色作品卡配色
private val LightCardBg = Color.White
private val LightCardBorder = Color(0xFFE5E7EB)
private val LightCardTitle = Color(0xFF1F2937)
private val LightCardSub = Color(0xFF6B7280)
private val LightCardPlaceholder = Color(0xFF9CA3AF)

/**
 * This is width divided by height, so a 150dp-wide card gets a 200dp-tall cover until it is
 * measured.
 */
private const val DEFAULT_RATIO = 0.75f
/**
 * This is the smallest ratio difference that triggers a state update and relayout.
 */
private const val RATIO_EPSILON = 0.02f

@Preview(showBackground = false, backgroundColor = 0xFF0A0A0F)
@Composable
private fun WorkCardPreview() {
    QianWenTheme {
        // This is the dark-mode preview. A 600x800 cover gives an initial ratio of 0.75, and
        // showUseCount adds the count row.
        WorkCard(
            work = WorkListItem(
                id = "work_1",
                title = "一只赛博朋克风格的猫",
                coverUrl = "https://cdn.example/cover.jpg",
                coverWidth = 600,
                coverHeight = 800,
            ),
            showUseCount = true,
            onClick = {},
        )
    }
}

@Preview(showBackground = false, backgroundColor = 0xFFF8F8FC)
@Composable
private fun WorkCardLightPreview() {
    QianWenTheme {
        // This is the light-mode preview with only id and title set. The use count row stays
        // hidden because showUseCount defaults to false.
        WorkCard(
            work = WorkListItem(id = "work_2", title = "浅色卡"),
            isLight = true,
            onClick = {},
        )
    }
}
