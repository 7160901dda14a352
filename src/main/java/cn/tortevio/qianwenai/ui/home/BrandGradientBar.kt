/*
 * Draws a full-width strip, 2dp tall, filled with the BrandGradient brush.
 */
package cn.tortevio.qianwenai.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.tortevio.qianwenai.ui.theme.BrandGradient

/**
 * Because it is private and an AnimatedVisibilityScope extension, it can only be called from this
 * file, inside an AnimatedVisibility content lambda.
 */
@Composable
private fun AnimatedVisibilityScope.BrandGradientBar() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(2.dp)
            .background(BrandGradient)
    )
}
