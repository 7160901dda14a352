/*
 * Detaches a WorkDetailScreenListener from an ExoPlayer when the owning effect is disposed, so the
 * listener stops updating state.
 */
package cn.tortevio.qianwenai.ui.detail

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerListenerDisposable(
    private val exoPlayer: ExoPlayer,
    private val listener: WorkDetailScreenListener
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.removeListener(listener)
    }
}
