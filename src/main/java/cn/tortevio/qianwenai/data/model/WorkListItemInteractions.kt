package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * 列表项互动数据
 */
data class WorkListItemInteractions(
    @SerializedName("use_count") val useCount: Int? = null
)
