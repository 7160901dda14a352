/*
 * Draws a full-screen, half-opacity black scrim that calls the view model's info-panel toggle when
 * tapped. As an extension on AnimatedVisibilityScope, it is meant to be invoked inside
 * animated-visibility content.
 */
package cn.tortevio.qianwenai.ui.detail

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class AnimatedPanelOverlay(
    private val detailViewModel: DetailViewModel,
) {
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { detailViewModel.toggleInfoPanel() }
                )
        )
    }
}
