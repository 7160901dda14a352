/*
 * Holds one reusable composable lambda, the brand-gradient divider, whose AnimatedVisibilityScope
 * receiver lets it serve as the content of an AnimatedVisibility block.
 */
package cn.tortevio.qianwenai.ui.search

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
 * Because this is an object, the lambda is created once and every caller gets the same instance.
 */
object ComposableSingletonsSearchScreenKt {

    // Full-width 2dp bar filled with the brand gradient
    internal val brandDividerContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(BrandGradient)
        )
    }
}
