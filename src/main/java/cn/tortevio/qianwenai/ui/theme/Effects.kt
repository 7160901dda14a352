/*
 * Defines shared Brush values built from the theme colours, plus the Modifier helpers and the
 * full-screen background that paint with them. The two glass fills are private, so the only way to
 * reach them is through glassCard and glassNav. Most brushes are plain linear gradients with fixed
 * pixel offsets. ShimmerBrush runs from x 0 to 1000, and with the default clamp tiling, anything
 * wider than that keeps the end colour. BackgroundBrush instead builds its shader from the size of
 * the area being drawn. For a 400×800 area, its centre is (200, -80), just above the top edge, and
 * its radius is 800.
 */
package cn.tortevio.qianwenai.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RadialGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.unit.dp

/// 通用渐变 / 特效 Brush

// ── Glass 特效常量 ──────────────────────────────────────────────

/// 卡片玻璃渐变填充
private val glassCardBrush: Brush = Brush.linearGradient(
    listOf(
        Dark850.copy(alpha = 0.72f),
        Dark800.copy(alpha = 0.62f)
    )
)

/// 底部导航玻璃填充
private val glassNavBrush: Brush = Brush.linearGradient(
    listOf(
        Dark900.copy(alpha = 0.96f),
        Dark850.copy(alpha = 0.94f)
    )
)

// ── 品牌装饰 Brush ──────────────────────────────────────────────

/// 用于品牌标题文字渐变
val BrandTextBrush = Brush.linearGradient(colors = listOf(BrandPurple, BrandMagenta, BrandPink))

/// 用于品牌按钮渐变
val BrandButtonBrush = Brush.linearGradient(colors = listOf(BrandPurple, BrandMagenta, BrandPink))

/// 骨架屏水平扫光效果
val ShimmerBrush = Brush.linearGradient(
    colors = listOf(
        Dark700.copy(alpha = 0.6f),
        Dark600.copy(alpha = 0.8f),
        Dark700.copy(alpha = 0.6f)
    ),
    start = Offset.Zero,
    end = Offset(1000f, 0f),
)

/// 背景紫色遮罩
val BackgroundBrush: Brush = object : ShaderBrush() {
    // Centre and radius are fractions of the filled area's size.
    override fun createShader(size: Size) = RadialGradientShader(
        colors = listOf(
            BrandPurple.copy(alpha = 0.22f),
            Color.Transparent
        ), center = Offset(size.width * 0.5f, size.height * -0.1f), // 微微靠上一点点，塑造氛围
        radius = size.maxDimension
    )
}

/// 用于图片左上角遮罩或元数据文字阴影
val TopLeftOverlayBrush = Brush.linearGradient(
    colors = listOf(Color.Black.copy(alpha = 0.45f), Color.Transparent),
    start = Offset.Zero,
    end = Offset(200f, 0f)
)

// ── 便捷 Modifier 扩展 ──────────────────────────────────────────

// 毛玻璃风格容器：半透明渐变背景叠加圆角细边框
fun Modifier.glassCard(): Modifier = this
    .background(glassCardBrush, RoundedCornerShape(14.dp))
    .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(14.dp))

// 底部导航栏的毛玻璃效果
fun Modifier.glassNav(): Modifier = this.background(glassNavBrush)

/**
 * App 级背景渐变：深色基底 + 顶部中央/右上/左下品牌辉光
 */
@Composable
fun AppBackground(modifier: Modifier = Modifier) {
    // The drawBehind block runs when the Box is drawn, using the Box's own size. Its four drawRect
    // calls stack in order, so each glow is painted over the dark vertical base. Every glow fades
    // to transparent, and its radius is a fraction of the larger side. On a 1080×2400 area, the
    // purple glow at the top centre has a radius of 1440, and the pink and magenta corner glows
    // have 1200 each. The Box has no children, so only these painted layers show.
    Box(
        modifier
            .fillMaxSize()
            .drawBehind {
                // 深色基底
                drawRect(
                    Brush.linearGradient(
                        colors = listOf(Dark900, Dark950),
                        start = Offset(0f, 0f),
                        end = Offset(0f, size.height)
                    )
                )
                // 紫色光晕（顶部中央）
                drawRect(
                    Brush.radialGradient(
                        colors = listOf(
                            BrandPurple.copy(alpha = 0.22f),
                            Color.Transparent
                        ),
                        center = Offset(size.width * 0.5f, 0f),
                        radius = size.maxDimension * 0.6f
                    )
                )
                // 粉色光晕（右上角）
                drawRect(
                    Brush.radialGradient(
                        colors = listOf(
                            BrandPink.copy(alpha = 0.14f),
                            Color.Transparent
                        ),
                        center = Offset(size.width, 0f),
                        radius = size.maxDimension * 0.5f
                    )
                )
                // 洋红光晕（左下角）
                drawRect(
                    Brush.radialGradient(
                        colors = listOf(
                            BrandMagenta.copy(alpha = 0.10f),
                            Color.Transparent
                        ),
                        center = Offset(0f, size.height),
                        radius = size.maxDimension * 0.5f
                    )
                )
            }
    )
}
