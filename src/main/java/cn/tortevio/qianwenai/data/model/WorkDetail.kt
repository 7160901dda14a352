package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * 作品详情数据
 */
data class WorkDetail(
    @SerializedName("work") val work: WorkListItem? = null,
    @SerializedName("creator") val creator: Creator? = null,
    @SerializedName("interactions") val interactions: WorkDetailInteractions? = null,
    @SerializedName("tags") val tags: List<String> = emptyList(),
    @SerializedName("images") val images: List<WorkImage> = emptyList(),
    @SerializedName("refer_images") val referImages: List<WorkImage>? = null,
    @SerializedName("video") val video: WorkVideo? = null,
    @SerializedName("prompt") val prompt: String? = null,
    @SerializedName("style_info") val styleInfo: StyleInfo? = null
)
