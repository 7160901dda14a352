/*
 * Mirrors ExoPlayer callbacks into Compose state holders owned by the caller: playing, buffering
 * and error flags, plus a flag that shows the play icon.
 */
package cn.tortevio.qianwenai.ui.detail

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

/**
 * Player.Listener 实现类
 */
internal class WorkDetailScreenListener(
    private val isPlayingState: MutableState<Boolean>,
    private val showPlayIconState: MutableState<Boolean>,
    private val isBufferingState: MutableState<Boolean>,
    private val hasVideoErrorState: MutableState<Boolean>
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        isPlayingState.value = isPlaying
        // This listener only ever sets the icon flag to true; hiding it is left to whoever owns
        // the state.
        if (!isPlaying) showPlayIconState.value = true
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Any state other than buffering, including idle or ended, clears the buffering flag.
        isBufferingState.value = playbackState == Player.STATE_BUFFERING
    }

    override fun onPlayerError(error: PlaybackException) {
        hasVideoErrorState.value = true
        Log.e("QianWenVideo", "Playback error: ${error.errorCodeName}")
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {
        if (error != null) {
            hasVideoErrorState.value = true
            Log.e("QianWenVideo", "Playback error changed: ${error.errorCodeName}")
        }
    }
}
