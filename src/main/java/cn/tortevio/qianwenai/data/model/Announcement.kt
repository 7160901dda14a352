package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * 应用内公告（appannouncement 字段）
 */
data class Announcement(
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("title")
    val title: String? = "",
    @SerializedName("content")
    val content: String? = "",
    @SerializedName("link")
    val link: String? = "",
    @SerializedName("link_text")
    val linkText: String? = "",
    @SerializedName("dismissible")
    val dismissible: Boolean = true
)
