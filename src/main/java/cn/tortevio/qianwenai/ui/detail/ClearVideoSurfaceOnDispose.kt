/*
 * Disposal cleanup that detaches the texture listener from the view and then tells the player to
 * drop its video surface.
 */
package cn.tortevio.qianwenai.ui.detail

import android.view.TextureView
import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class ClearVideoSurfaceOnDispose(
    private val textureView: TextureView,
    private val exoPlayer: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        textureView.surfaceTextureListener = null
        exoPlayer.clearVideoSurface()
    }
}
