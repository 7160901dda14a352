package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * 作品列表项（列表接口与详情中的 work 字段共用）
 */
data class WorkListItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String? = null,
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("cover_width") val coverWidth: Int? = null,
    @SerializedName("cover_height") val coverHeight: Int? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("model_name") val modelName: String? = null,
    @SerializedName("create_time") val createTime: String? = null,
    @SerializedName("interactions") val interactions: WorkListItemInteractions? = null
)
