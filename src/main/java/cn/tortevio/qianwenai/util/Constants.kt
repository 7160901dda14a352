/*
 * Holds app-wide fixed values: API base URL, download link and paging sizes.
 */
package cn.tortevio.qianwenai.util

object Constants {
    const val BASE_URL = "https://app-backend.example/api/"
    const val DOWNLOAD_URL = "https://qianwen.aliyun.com"
    const val PAGE_SIZE = 20
    const val PAGE_SIZE_THRESHOLD = 20
}
