package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * 维护模式
 */
data class Maintenance(
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("title")
    val title: String? = "",
    @SerializedName("content")
    val content: String? = ""
)
