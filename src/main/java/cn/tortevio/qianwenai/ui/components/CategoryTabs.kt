/*
 * Draws a full-width row of equal-width category tabs, one for each WorkCategory entry in
 * declaration order, with a short gradient bar under the selected one. The composable keeps no
 * selection state: a tap only calls onSelected, so the caller has to pass the new category back as
 * selected before anything moves. The selected index feeds an animated float, and the bar's x
 * offset is worked out from that float and the measured width, so the bar glides between tab
 * centres. Setting enabled to false dims the whole block and turns off clicks.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.tortevio.qianwenai.ui.home.WorkCategory
import cn.tortevio.qianwenai.ui.theme.QianWenTheme
import cn.tortevio.qianwenai.ui.theme.BrandGradient
import cn.tortevio.qianwenai.ui.theme.BrandPink
import cn.tortevio.qianwenai.ui.theme.Dark400

/**
 * 分类 Tab —— 各分类等宽线性排列，底部渐变下划线指示器跟随切换。
 * 选中态用品牌粉，未选态为 dark-400。
 *
 * @param selected 当前选中分类
 * @param enabled false 时 Tab 视觉弱化且不可点击
 * @param onSelected 选中回调
 */
@Composable
fun CategoryTabs(
    selected: WorkCategory,
    enabled: Boolean = true,
    onSelected: (WorkCategory) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The order of entries sets the left-to-right tab order and the index the bar is placed by.
    val categories = WorkCategory.entries
    // 选中下标带动画移动（底部渐变下划线指示器）
    val selectedIndex = categories.indexOf(selected).coerceAtLeast(0)

    // Changing selected moves this value from the old index to the new one through fractional
    // steps, so a value of 1.5 puts the bar halfway between tabs 1 and 2.
    val animatedIndex by animateFloatAsState(
        targetValue = selectedIndex.toFloat(),
        animationSpec = TabTween,
        label = "tabUnderline",
    )

    // 指示器尺寸
    val indicatorWidth = 24.dp
    val indicatorHeight = 3.dp
    val indicatorRadius = 2.dp

    // The alpha sits on the outer Column, so the text row and the underline fade together when
    // disabled.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .alpha(if (enabled) 1f else 0.5f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Tab 文字行
        Row(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Each tab gets weight(1f) inside a full-width Row, which gives every tab the same
            // width; the tabWidth sum below relies on this.
            categories.forEach { category ->
                val isSelected = category == selected
                val textColor = if (isSelected) {
                    BrandPink
                } else {
                    Dark400
                }
                // The same selection test drives colour and weight, so the icon, text and bar
                // always agree on which tab is active.
                val fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .height(44.dp)
                        .clickable(enabled = enabled) { onSelected(category) },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // Only the favourite category gets a heart icon; it is tinted with textColor
                    // so it follows the selected colour, and its null contentDescription leaves
                    // the label as the text read out.
                    if (category == WorkCategory.FAVORITE) {
                        Icon(
                            imageVector = Icons.Filled.Favorite,
                            contentDescription = null,
                            modifier = Modifier.size(15.dp),
                            tint = textColor,
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    Text(
                        text = category.label,
                        fontSize = 14.5.sp,
                        fontWeight = fontWeight,
                        color = textColor,
                    )
                }
            }
        }

        // 底部渐变线指示器（3dp 高，圆角 2dp）
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // This matches the width of each weighted tab above, because both the Row and this box
            // fill the same width.
            val tabWidth = maxWidth / categories.size
            // Example: at 300dp wide with three tabs, tabWidth is 100dp; index 1 gives 100 + (100
            // - 24) / 2 = 138dp, so the 24dp bar spans 138 to 162dp, centred on 150dp.
            val indicatorOffset = tabWidth * animatedIndex + (tabWidth - indicatorWidth) / 2

            Box(
                modifier = Modifier
                    .offset(x = indicatorOffset)
                    .width(indicatorWidth)
                    .height(indicatorHeight)
                    .drawBehind {
                        // 柔光：radialGradient 从中心半透明色衰减到透明
                        drawCircle(
                            brush = Brush.radialGradient(
                                colors = listOf(Color(0x667C5CFF), Color.Transparent),
                                center = Offset(size.width / 2, size.height / 2),
                                radius = size.maxDimension * 2.6f,
                            ),
                            radius = size.maxDimension * 2.6f,
                            center = Offset(size.width / 2, size.height / 2),
                        )
                    }
                    .background(
                        brush = BrandGradient,
                        shape = RoundedCornerShape(indicatorRadius),
                    ),
            )
        }
    }
}

/**
 * A single 300ms FastOutSlowIn spec is shared by every tab row.
 */
private val TabTween = tween<Float>(
    durationMillis = 300,
    easing = FastOutSlowInEasing,
)

/** 默认态预览：「热门」选中，品牌粉高亮，下划线居首。 */
@Preview(name = "CategoryTabs 热门选中", showBackground = true, backgroundColor = 0xFF0F0F1A)
@Composable
private fun CategoryTabsPreview() {
    // The padding makes the tab row narrower than the preview, so tab widths and bar offsets
    // shrink to match.
    QianWenTheme {
        CategoryTabs(
            selected = WorkCategory.HOT,
            onSelected = {},
            modifier = Modifier.padding(16.dp),
        )
    }
}

/** 收藏选中预览：收藏 Tab 带小爱心图标。 */
@Preview(name = "CategoryTabs 收藏选中", showBackground = true, backgroundColor = 0xFF0F0F1A)
@Composable
private fun CategoryTabsFavoritePreview() {
    QianWenTheme {
        CategoryTabs(
            selected = WorkCategory.FAVORITE,
            onSelected = {},
            modifier = Modifier.padding(16.dp),
        )
    }
}

/** 禁用态预览：Tab 弱化 50% 且不可点击。 */
@Preview(name = "CategoryTabs 生成中禁用", showBackground = true, backgroundColor = 0xFF0F0F1A)
@Composable
private fun CategoryTabsDisabledPreview() {
    // The LATEST tab is shown at half opacity, and tapping it does nothing.
    QianWenTheme {
        CategoryTabs(
            selected = WorkCategory.LATEST,
            onSelected = {},
            enabled = false,
            modifier = Modifier.padding(16.dp),
        )
    }
}
