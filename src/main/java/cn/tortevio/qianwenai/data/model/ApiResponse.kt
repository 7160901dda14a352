package cn.tortevio.qianwenai.data.model

import com.google.gson.annotations.SerializedName

/**
 * 统一响应外层结构
 */
data class ApiResponse<T>(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val data: T? = null,
    @SerializedName("msg")
    val msg: String? = null
)
