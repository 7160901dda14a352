package cn.tortevio.qianwenai.data.api

import cn.tortevio.qianwenai.data.model.ApiResponse
import cn.tortevio.qianwenai.data.model.AppConfig
import cn.tortevio.qianwenai.data.model.WorkDetail
import cn.tortevio.qianwenai.data.model.WorksListData
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 作品接口；keyword 或 tag 为 null 时不出现在查询串中
 */
interface WorksApi {
    @GET("works")
    suspend fun getWorksList(
        @Query("category") category: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("keyword") keyword: String?,
        @Query("tag") tag: String?
    ): Response<ApiResponse<WorksListData>>

    @GET("works/{id}")
    suspend fun getWorkDetail(@Path("id") id: String): Response<ApiResponse<WorkDetail>>

    @GET("config")
    suspend fun getAppConfig(): Response<ApiResponse<AppConfig>>
}
