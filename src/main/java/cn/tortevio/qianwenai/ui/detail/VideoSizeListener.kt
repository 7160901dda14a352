/*
 * Player listener that copies the video's width and height into two Compose states. Sizes with a
 * zero or negative side are ignored, which leaves the previous values in place.
 */
package cn.tortevio.qianwenai.ui.detail

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.VideoSize

internal class VideoSizeListener(
    private val playerVideoW: MutableState<Int>,
    private val playerVideoH: MutableState<Int>,
) : Player.Listener {
    override fun onVideoSizeChanged(size: VideoSize) {
        if (size.width > 0 && size.height > 0) {
            playerVideoW.value = size.width
            playerVideoH.value = size.height
        }
    }
}
