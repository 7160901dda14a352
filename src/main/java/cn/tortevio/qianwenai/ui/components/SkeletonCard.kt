/*
 * Draws a placeholder card for content that is still loading: a rounded column with an image-sized
 * block whose height follows the given width-to-height ratio, then a short title bar. The `light`
 * flag picks a white card with the local gray gradient; otherwise the card uses the theme's
 * glassCard, a Dark800 fill and ShimmerBrush. The local gradient runs horizontally across the
 * first 1000 px.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cn.tortevio.qianwenai.ui.theme.QianWenTheme
import cn.tortevio.qianwenai.ui.theme.Dark800
import cn.tortevio.qianwenai.ui.theme.glassCard
import cn.tortevio.qianwenai.ui.theme.ShimmerBrush

/** 浅色闪烁渐变 */
private val LightShimmerBrush = Brush.linearGradient(
    colors = listOf(
        Color(0xFFE5E7EB),
        Color(0xFFD1D5DB),
        Color(0xFFE5E7EB),
    ),
    start = Offset(0f, 0f),
    end = Offset(1000f, 0f)
)

/**
 * 骨架屏加载卡片
 *
 * @param aspectRatio 模拟图片区域的宽高比
 * @param light 是否浅色主题
 */
@Composable
fun SkeletonCard(
    aspectRatio: Float = 0.75f,
    modifier: Modifier = Modifier,
    light: Boolean = false
) {
    // The clip comes before the background so the white or glass fill gets rounded corners, and
    // children are cut to the same corners.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .then(if (light) Modifier.background(Color.White) else Modifier.glassCard()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 模拟图片区域
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
                .background(if (light) Color(0xFFF3F4F6) else Dark800)
                .background(
                    brush = if (light) LightShimmerBrush else ShimmerBrush
                )
        )

        // After this 8 dp gap, the title bar's padding is applied before fillMaxWidth(0.8f). On a
        // 200 dp card the bar is 0.8 × (200 − 24) = 140.8 dp wide, and the gradient covers only
        // the 14 dp bar.
        Spacer(Modifier.height(8.dp))

        // 模拟标题区域
        Box(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .padding(bottom = 12.dp)
                .fillMaxWidth(0.8f)
                .height(14.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(if (light) LightShimmerBrush else ShimmerBrush)
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun SkeletonCardPreview() {
    QianWenTheme {
        // The fixed 200 dp width with the default 0.75 ratio makes the image block 200 / 0.75 ≈
        // 266.7 dp tall.
        SkeletonCard(modifier = Modifier.width(200.dp))
    }
}

@Preview(showBackground = true)
@Composable
private fun SkeletonCardLightPreview() {
    QianWenTheme {
        // This is the same layout with `light` set, so it shows the white card and the gray
        // gradient.
        SkeletonCard(modifier = Modifier.width(200.dp), light = true)
    }
}
