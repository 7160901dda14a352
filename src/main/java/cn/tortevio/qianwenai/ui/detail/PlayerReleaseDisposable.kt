/*
 * Releases the ExoPlayer when the owning effect is disposed; the player cannot be used afterwards.
 */
package cn.tortevio.qianwenai.ui.detail

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerReleaseDisposable(
    private val exoPlayer: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.release()
    }
}
