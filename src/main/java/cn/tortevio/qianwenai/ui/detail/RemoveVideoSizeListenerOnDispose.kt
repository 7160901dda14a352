/*
 * Disposal cleanup that unregisters the given VideoSizeListener from the player, so it stops
 * receiving size events.
 */
package cn.tortevio.qianwenai.ui.detail

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class RemoveVideoSizeListenerOnDispose(
    private val exoPlayer: ExoPlayer,
    private val listener: VideoSizeListener,
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.removeListener(listener)
    }
}
