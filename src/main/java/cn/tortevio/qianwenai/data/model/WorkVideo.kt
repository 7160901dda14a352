package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * 视频信息
 */
data class WorkVideo(
    @SerializedName("url") val url: String? = null,
    @SerializedName("play_url") val playUrl: String? = null
)
