/*
 * Draws a centered end-of-list marker: a short line, a text label and a second short line in one
 * row. The `isLight` flag picks the palette rather than the current theme. In light mode, both
 * lines are solid gray. In dark mode, each line fades from transparent at its outer end to color
 * next to the text. Two previews render the default dark variant and the light variant inside
 * `QianWenTheme`.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.tortevio.qianwenai.ui.theme.QianWenTheme
import cn.tortevio.qianwenai.ui.theme.BrandPink
import cn.tortevio.qianwenai.ui.theme.BrandPurple
import cn.tortevio.qianwenai.ui.theme.Dark500

/**
 * Defaults give the Chinese label and the dark palette, because `isLight` is false.
 */
@Composable
fun EndOfListIndicator(
    text: String = "已经到底了",
    modifier: Modifier = Modifier,
    isLight: Boolean = false
) {
    // Light mode uses a fixed gray; dark mode uses the theme's `Dark500`.
    val textColor = if (isLight) Color(0xFF9CA3AF) else Dark500
    // In dark mode lineColor only colors the left line. The right line uses BrandPink at the same
    // 0.6 alpha, so the pair shifts from purple to pink across the text.
    val lineColor = if (isLight) Color(0xFFD1D5DB) else BrandPurple.copy(alpha = 0.6f)
    
    // The row fills the width and centers its children, so the group of 40dp line, 8dp gap, text,
    // 8dp gap and 40dp line sits in the middle with 20dp above and below.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left line
        Box(
            modifier = Modifier
                .width(40.dp)
                .height(1.dp)
                .background(
                    Brush.linearGradient(
                        colors = if (isLight) listOf(lineColor, lineColor) else listOf(Color.Transparent, lineColor)
                    )
                )
        )

        // A gradient of two equal colors draws a solid line; the dark variant's transparent start
        // makes the left line fade in toward the text.
        Spacer(modifier = Modifier.width(8.dp))

        // Text
        Text(
            text = text,
            color = textColor,
            fontSize = 12.sp
        )

        // The right line mirrors the left, running from pink beside the text to transparent at its
        // outer end.
        Spacer(modifier = Modifier.width(8.dp))

        // 右侧线条
        Box(
            modifier = Modifier
                .width(40.dp)
                .height(1.dp)
                .background(
                    Brush.linearGradient(
                        colors = if (isLight) listOf(lineColor, lineColor) else listOf(BrandPink.copy(alpha = 0.6f), Color.Transparent)
                    )
                )
        )
    }
}

/**
 * Calls the composable with no arguments, so it shows the dark palette.
 */
@Preview(showBackground = true, name = "EndOfListIndicator Dark")
@Composable
private fun EndOfListIndicatorPreview() {
    QianWenTheme {
        EndOfListIndicator()
    }
}

/**
 * Passes `isLight = true` to show the gray palette.
 */
@Preview(showBackground = true, name = "EndOfListIndicator Light")
@Composable
private fun EndOfListIndicatorLightPreview() {
    QianWenTheme {
        EndOfListIndicator(isLight = true)
    }
}
