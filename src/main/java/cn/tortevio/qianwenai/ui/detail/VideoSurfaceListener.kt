/*
 * Connects a TextureView to the player, binding automatically only when the shared token has risen
 * past the value captured at creation. It also owns the Surface it creates.
 */
package cn.tortevio.qianwenai.ui.detail

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.TextureView
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

internal class VideoSurfaceListener(
    private val createdAtToken: Int,
    private val exoPlayer: ExoPlayer,
    private val currentToken: State<Int>,
) : TextureView.SurfaceTextureListener {
    private var surface: Surface? = null

    /**
     * For example, with a listener created at token 3, the surface binds if the token is 4 when
     * the texture appears. If the token is still 3, nothing binds until bind is called directly.
     */
    override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
        // Bind only if a new bind was requested after this listener was created.
        if (currentToken.value > createdAtToken) {
            Log.d("QianWenVideo", "onSurfaceTextureAvailable: binding surface (token=${currentToken.value} > createdAt=$createdAtToken)")
            bind(st)
        } else {
            Log.d("QianWenVideo", "onSurfaceTextureAvailable: skipping bind (token=${currentToken.value} <= createdAt=$createdAtToken)")
        }
    }
    /** Points the player at [st] through one Surface, kept until the texture is destroyed. */
    fun bind(st: SurfaceTexture) {
        exoPlayer.setVideoSurface(surface ?: Surface(st).also { surface = it })
    }
    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {}
    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
    /**
     * The player is cleared before the Surface is released, so it is detached first. Returning
     * true lets the TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        exoPlayer.clearVideoSurface()
        surface?.release()
        surface = null
        return true
    }
}
