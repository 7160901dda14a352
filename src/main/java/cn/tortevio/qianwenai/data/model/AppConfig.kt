package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * 应用配置：公告 / 下载链接 / 维护开关等全局配置。
 */
data class AppConfig(
    @SerializedName("appannouncement")
    val appAnnouncement: Announcement? = null,
    @SerializedName("download")
    val download: DownloadConfig? = null,
    @SerializedName("maintenance")
    val maintenance: Maintenance? = null
)
