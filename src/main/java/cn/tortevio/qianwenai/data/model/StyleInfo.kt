package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * 样式信息
 */
data class StyleInfo(
    @SerializedName("buttonText")
    val buttonText: String? = null,
    @SerializedName("shareTitle")
    val shareTitle: String? = null
)
