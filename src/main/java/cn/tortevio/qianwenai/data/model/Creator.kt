package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * 创作者信息
 */
data class Creator(
    @SerializedName("nick")
    val nick: String? = "",
    @SerializedName("avatar")
    val avatar: String? = ""
)
