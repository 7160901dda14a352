package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * 下载配置（主链接、备用链接、失败时是否复制链接及提示文案）
 */
data class DownloadConfig(
    @SerializedName("primary_url")
    val primaryUrl: String? = "",
    @SerializedName("fallback_url")
    val fallbackUrl: String? = "",
    @SerializedName("copy_on_fail")
    val copyOnFail: Boolean = true,
    @SerializedName("fail_tip")
    val failTip: String? = ""
)
