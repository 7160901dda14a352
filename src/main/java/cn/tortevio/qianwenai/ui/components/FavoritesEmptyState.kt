/*
 * Draws a favorites empty state: an animated heart illustration, a title, a subtitle, an optional
 * action button and a row of three static dots, stacked and centered. One infinite transition
 * drives six float values that set the scale, alpha, rotation and vertical drift of the
 * illustration's layers. Values read inside graphicsLayer lambdas are applied when the layer is
 * drawn. Values read in offset arguments or colors are read during composition, so the function
 * recomposes on each animation frame. The caller supplies the texts and the click callback, and
 * nothing else is stored or shared.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.tortevio.qianwenai.ui.theme.BrandButtonBrush
import cn.tortevio.qianwenai.ui.theme.BrandGradient
import cn.tortevio.qianwenai.ui.theme.BrandMagenta
import cn.tortevio.qianwenai.ui.theme.BrandPink
import cn.tortevio.qianwenai.ui.theme.BrandPurple
import cn.tortevio.qianwenai.ui.theme.Dark400

/**
 * The defaults give a title and subtitle, and no button. The button appears only when actionText
 * is non-null and non-empty, and onActionClick is invoked only from that button.
 */
@Composable
fun FavoritesEmptyState(
    title: String = "还没有收藏",
    subtitle: String = "在作品详情页点击爱心图标，收藏你喜欢的作品",
    actionText: String? = null,
    onActionClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // All six animations belong to this one transition, so they start together and keep running
    // while the composable stays in the composition.
    val transition = rememberInfiniteTransition(label = "fav_empty")

    // The heart pulses from 1.0 to 1.06 in 2.6 s and back, so each full pulse takes 5.2 s. At the
    // peak the 84dp heart draws at about 89dp.
    val heartScale by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.06f,
        animationSpec = infiniteRepeatable(
            tween(2600),
            RepeatMode.Reverse
        ),
        label = "heart_scale"
    )

    // It shares heartScale's 2600 ms tween and starts at its low end, so the halo brightens
    // exactly as the heart swells. The halo's pink stop, for example, runs from 0.45 × 0.3 = 0.135
    // to 0.9 × 0.3 = 0.27 alpha.
    val haloAlpha by transition.animateFloat(
        initialValue = 0.45f,
        targetValue = 0.9f,
        animationSpec = infiniteRepeatable(
            tween(2600),
            RepeatMode.Reverse
        ),
        label = "halo_alpha"
    )

    // Restart jumps from 360° back to 0°, which look the same, so the ring turns one full turn
    // every 14 s with no visible jump.
    val haloRotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            tween(14000),
            RepeatMode.Restart
        ),
        label = "halo_rotation"
    )

    // leftHeartFloat, rightHeartFloat and glintFloat use different durations (2000, 2400 and
    // 1800 ms), so the floaters drift out of phase. Their full cycles of 4.0, 4.8 and 3.6 s only
    // line up again every 72 s.
    val leftHeartFloat by transition.animateFloat(
        initialValue = 0f,
        targetValue = -14f,
        animationSpec = infiniteRepeatable(
            tween(2000),
            RepeatMode.Reverse
        ),
        label = "float1"
    )

    // In this Box, each offset is measured from the centered position, so this heart moves between
    // 20dp and 10dp below center.
    val rightHeartFloat by transition.animateFloat(
        initialValue = 0f,
        targetValue = -10f,
        animationSpec = infiniteRepeatable(
            tween(2400),
            RepeatMode.Reverse
        ),
        label = "float2"
    )

    // This value drives the glint dot through translationY, which is in pixels. Its 16-unit rise
    // therefore spans fewer dp on denser screens than the dp offsets of the hearts.
    val glintFloat by transition.animateFloat(
        initialValue = 0f,
        targetValue = -16f,
        animationSpec = infiniteRepeatable(
            tween(1800),
            RepeatMode.Reverse
        ),
        label = "float3"
    )

    // The caller's modifier comes before fillMaxSize and the padding, so the caller's constraints
    // apply first. The 32dp and 40dp padding then sit inside whatever area results.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp, vertical = 40.dp),
        contentAlignment = Alignment.Center
    ) {
        // The column wraps its content, so the surrounding Box's Center alignment is what centers
        // the stack. The column's own vertical arrangement matters only if it is given extra
        // height.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // ===== 爱心插画区 =====
            Box(
                modifier = Modifier.size(168.dp),
                contentAlignment = Alignment.Center
            ) {

                // 最外层柔光
                Box(
                    modifier = Modifier
                        .size(168.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.radialGradient(
                                colors = listOf(
                                    BrandPink.copy(alpha = haloAlpha * 0.3f),
                                    BrandMagenta.copy(alpha = haloAlpha * 0.2f),
                                    BrandPurple.copy(alpha = haloAlpha * 0.12f),
                                    Color.Transparent
                                )
                            )
                        )
                )

                // 旋转虚线环
                Canvas(
                    modifier = Modifier
                        .size(132.dp)
                        .graphicsLayer { rotationZ = haloRotation }
                ) {
                    // The stroke is centered on the radius, so shrinking the radius by its 1.2 px
                    // width keeps the whole line inside the 132dp canvas. Width, inset and the
                    // 8-on, 14-off dash lengths are all in pixels. Round caps extend each dash by
                    // half the width at both ends.
                    drawCircle(
                        color = BrandMagenta.copy(alpha = 0.35f),
                        radius = size.minDimension / 2 - 1.2f,
                        style = Stroke(
                            width = 1.2f,
                            cap = StrokeCap.Round,
                            pathEffect = PathEffect.dashPathEffect(
                                floatArrayOf(8f, 14f)
                            )
                        )
                    )
                }

                // 玻璃底
                Box(
                    modifier = Modifier
                        .size(112.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.radialGradient(
                                colors = listOf(
                                    Color.White.copy(alpha = 0.06f),
                                    BrandPurple.copy(alpha = 0.1f)
                                )
                            )
                        )
                        .border(
                            0.5.dp,
                            Color.White.copy(alpha = 0.1f),
                            CircleShape
                        )
                )

                // 爱心本体
                Box(
                    modifier = Modifier
                        .size(84.dp)
                        .graphicsLayer {
                            // The scale sits in a layer placed before the shadow, so the shadow
                            // grows with the heart. Layout size stays at 84dp, so nearby layers
                            // and the text below do not move.
                            scaleX = heartScale
                            scaleY = heartScale
                        }
                        .shadow(
                            elevation = 28.dp,
                            shape = CircleShape,
                            clip = false,
                            ambientColor = BrandMagenta.copy(alpha = 0.35f),
                            spotColor = BrandPink.copy(alpha = 0.3f)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The children of the 168dp box are drawn in declaration order: halo, dashed
                    // ring, glass disc, heart, then the floaters on top.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(CircleShape)
                            .background(
                                Brush.radialGradient(
                                    colors = listOf(
                                        Color.White.copy(alpha = 0.25f),
                                        BrandPink.copy(alpha = 0.4f),
                                        BrandMagenta.copy(alpha = 0.35f)
                                    ),
                                    // In pixels: 35% across and 30% down the 84dp circle.
                                    center = with(LocalDensity.current) {
                                        // The gradient center is given in pixels from the circle's
                                        // top-left. At density 3, 84dp is 252 px, which gives a
                                        // center of (88.2, 75.6).
                                        Offset(
                                            x = 84.dp.toPx() * 0.35f,
                                            y = 84.dp.toPx() * 0.3f
                                        )
                                    }
                                )
                            )
                            .border(
                                0.8.dp,
                                Color.White.copy(alpha = 0.18f),
                                CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The white tint gives the icon full opacity, so its shape serves as the
                        // mask for the gradient drawn over it.
                        Icon(
                            Icons.Default.Favorite,
                            null,
                            modifier = Modifier
                                .size(44.dp)
                                .drawWithContent {
                                    // The icon must be drawn first, because the SrcIn rectangle
                                    // that follows takes its alpha from what is already in the
                                    // destination.
                                    drawContent()
                                    // With SrcIn, the gradient keeps its own colors but takes the
                                    // destination's coverage, so the brand gradient shows only
                                    // where the heart pixels are.
                                    drawRect(
                                        BrandGradient,
                                        blendMode = BlendMode.SrcIn
                                    )
                                },
                            tint = Color.White
                        )
                    }
                }

                // 左侧漂浮爱心
                Icon(
                    Icons.Default.Favorite,
                    null,
                    modifier = Modifier
                        .size(16.dp)
                        .offset(x = (-44).dp, y = leftHeartFloat.dp),
                    tint = BrandPink.copy(alpha = 0.7f)
                )

                // 右侧漂浮爱心
                Icon(
                    Icons.Default.Favorite,
                    null,
                    modifier = Modifier
                        .size(12.dp)
                        .offset(x = 46.dp, y = 20.dp + rightHeartFloat.dp),
                    tint = BrandPurple.copy(alpha = 0.55f)
                )

                // 微光点
                Box(
                    modifier = Modifier
                        .graphicsLayer { translationY = glintFloat }
                        .offset(x = 32.dp, y = (-44).dp)
                        .size(5.dp)
                        .clip(CircleShape)
                        .background(BrandMagenta.copy(alpha = 0.55f))
                )

                // This dot follows leftHeartFloat at 0.6 of its travel, rising 0 to 8.4 px in step
                // with the left heart, from a resting point 36dp left of and 44dp below center.
                Box(
                    modifier = Modifier
                        .graphicsLayer { translationY = leftHeartFloat * 0.6f }
                        .offset(x = (-36).dp, y = 44.dp)
                        .size(4.dp)
                        .clip(CircleShape)
                        .background(BrandPink.copy(alpha = 0.45f))
                )

                // This heart follows rightHeartFloat at 0.8 of its travel, from 0 to -8.
                Icon(
                    Icons.Default.Favorite,
                    null,
                    modifier = Modifier
                        .size(10.dp)
                        .graphicsLayer { translationY = rightHeartFloat * 0.8f }
                        .offset(x = 52.dp, y = (-6).dp),
                    tint = BrandMagenta.copy(alpha = 0.4f)
                )
            }

            // The spacers set the only vertical gaps, because the column uses no spacedBy
            // arrangement.
            Spacer(Modifier.height(32.dp))

            // The title is centered. Long titles wrap within the 32dp side padding of the outer
            // Box.
            Text(
                title,
                color = Color.White,
                fontSize = 21.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.3.sp,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(10.dp))

            // The extra 20dp padding makes the subtitle wrap narrower than the title. A lineHeight
            // of 20sp on 13sp text spaces out the wrapped lines.
            Text(
                subtitle,
                modifier = Modifier.padding(horizontal = 20.dp),
                color = Dark400,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )

            // isNullOrEmpty lets Kotlin smart-cast actionText to a non-null String inside this
            // block. Null and "" both remove the button and the spacer above it.
            if (!actionText.isNullOrEmpty()) {

                // This spacer is inside the condition, so without a button the 28dp spacer below
                // follows the subtitle directly.
                Spacer(Modifier.height(32.dp))

                // Because the source is remembered inside the branch, it is discarded when the
                // button disappears and a new one is created when it returns.
                val source = remember { MutableInteractionSource() }

                // The shadow comes before the clip and sets clip = false, so the shadow is not cut
                // off by the rounded shape. The padding comes after clickable, so the 32dp and
                // 15dp padding around the label also responds to taps. With indication = null
                // there is no ripple or pressed visual.
                Box(
                    modifier = Modifier
                        .shadow(
                            elevation = 12.dp,
                            shape = RoundedCornerShape(16.dp),
                            clip = false,
                            ambientColor = BrandMagenta.copy(alpha = 0.25f),
                            spotColor = BrandPink.copy(alpha = 0.2f)
                        )
                        .clip(RoundedCornerShape(16.dp))
                        .background(BrandButtonBrush)
                        .clickable(
                            interactionSource = source,
                            indication = null
                        ) { onActionClick() }
                        .padding(horizontal = 32.dp, vertical = 15.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The label and the sparkle icon sit 6dp apart and are vertically centered on
                    // each other.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // actionText is already non-null here because of the smart cast from the
                        // enclosing check.
                        Text(
                            actionText,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 0.5.sp
                        )

                        // The icon has a null content description, so only the label text
                        // describes the button to accessibility services.
                        Icon(
                            Icons.Default.AutoAwesome,
                            null,
                            modifier = Modifier.size(16.dp),
                            tint = Color.White.copy(alpha = 0.92f)
                        )
                    }
                }
            }

            // This spacer is always present, so the dots keep a 28dp gap from whichever element
            // comes last: the button or the subtitle.
            Spacer(Modifier.height(28.dp))

            // The three 3dp dots sit 6dp apart and use no animation values, so they stay still
            // while the illustration moves.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The dot colors run purple, magenta, pink from left to right, each at 0.4 alpha.
                Box(
                    modifier = Modifier
                        .size(3.dp)
                        .clip(CircleShape)
                        .background(BrandPurple.copy(alpha = 0.4f))
                )

                Box(
                    modifier = Modifier
                        .size(3.dp)
                        .clip(CircleShape)
                        .background(BrandMagenta.copy(alpha = 0.4f))
                )

                Box(
                    modifier = Modifier
                        .size(3.dp)
                        .clip(CircleShape)
                        .background(BrandPink.copy(alpha = 0.4f))
                )
            }
        }
    }
}
