/*
 * Describes one image of a work, with its pixel size and alternate URLs, mapped by Gson.
 */
package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only url defaults to an empty string; the rest default to null.
 */
data class WorkImage(
    @SerializedName("url") val url: String? = "",
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerializedName("preview_url") val previewUrl: String? = null,
    @SerializedName("download_url") val downloadUrl: String? = null
)
