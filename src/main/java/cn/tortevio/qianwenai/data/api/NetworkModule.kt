package cn.tortevio.qianwenai.data.api

import cn.tortevio.qianwenai.util.Constants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object NetworkModule {
    /**
     * The JVM system property qianwenai.baseUrl, when set, replaces Constants.BASE_URL (the
     * stand-in backend of stubs/ for tests and the start).
     */
    private val baseUrl: String = System.getProperty("qianwenai.baseUrl") ?: Constants.BASE_URL

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    val worksApi: WorksApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(WorksApi::class.java)
}
