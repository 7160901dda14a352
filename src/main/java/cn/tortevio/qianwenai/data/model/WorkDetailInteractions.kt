/*
 * Holds a work's five interaction counts, mapped from snake_case JSON keys by Gson.
 */
package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each count defaults to 0 when its key is absent.
 */
data class WorkDetailInteractions(
    @SerializedName("like_count") val likeCount: Int = 0,
    @SerializedName("share_count") val shareCount: Int = 0,
    @SerializedName("use_count") val useCount: Int = 0,
    @SerializedName("same_count") val sameCount: Int = 0,
    @SerializedName("comment_count") val commentCount: Int = 0
)
