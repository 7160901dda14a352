/*
 * Loads paged work lists and per-id work details over the network, and keeps successful details in
 * an in-memory cache. fetchList turns any failure into an empty WorksListData. fetchDetail reads
 * the cache first. Under detailMutex it then either claims the id in detailInProgress or becomes a
 * waiter that polls the cache. The claimant sends the request, caches a success and releases the
 * id in finally. getDetail and clearCache work on the cache without taking the mutex.
 */
package cn.tortevio.qianwenai.data.repository

import cn.tortevio.qianwenai.data.api.NetworkModule
import cn.tortevio.qianwenai.data.api.WorksApi
import cn.tortevio.qianwenai.data.model.ApiResponse
import cn.tortevio.qianwenai.data.model.WorkDetail
import cn.tortevio.qianwenai.data.model.WorksListData
import cn.tortevio.qianwenai.util.Constants
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.Response

object WorksRepository {

    private val api = NetworkModule.worksApi

    // 详情缓存：id → WorkDetail
    private val detailCache = LinkedHashMap<String, WorkDetail>()
    // 正在加载的 id 集合（防止并发重复请求）
    private val detailInProgress = mutableSetOf<String>()
    private val detailMutex = Mutex()

    suspend fun fetchList(
        category: String,
        page: Int,
        keyword: String? = null,
        tag: String? = null
    ): WorksListData {
        return try {
            val res = api.getWorksList(category, page, Constants.PAGE_SIZE, keyword, tag)
            // A successful response with a null body or null data also gives an empty
            // WorksListData, so an empty page looks the same as a failed one.
            if (res.isSuccessful) res.body()?.data ?: WorksListData()
            else WorksListData()
        } catch (_: Exception) {
            WorksListData()
        }
    }

    /**
     * 获取作品详情，自动去重：同一 id 并发请求只发一次。
     * 返回 Pair(detail, errorMsg)，成功时 detail 非 null，失败时 errorMsg 非 null。
     */
    suspend fun fetchDetail(id: String): Pair<WorkDetail?, String?> {
        // 先查缓存
        detailCache[id]?.let { return it to null }

        // 判断是否已有其他协程在请求
        val waiting = detailMutex.withLock {
            // 双重检查：等锁期间可能已被其他协程写入缓存
            detailCache[id]?.let { return it to null }
            // Otherwise this caller now owns the request for this id. The finally block always
            // removes the id, so a failed request does not block later retries.
            !detailInProgress.add(id)
        }
        if (waiting) {
            // 等待方：不持锁，每 50ms 检查一次缓存，最多等 3 秒；负责方失败结束时自己重新请求
            repeat(60) {
                detailCache[id]?.let { return it to null }
                // If the owner finished without caching anything, its id is gone, so this waiter
                // calls fetchDetail again and either becomes the new owner or waits again.
                if (detailMutex.withLock { id !in detailInProgress }) return fetchDetail(id)
                delay(50)
            }
            // 超时后返回当前缓存内容及超时提示
            return detailCache[id] to "加载超时"
        }

        // 负责方：真正发请求
        return try {
            val res = api.getWorkDetail(id)
            if (res.isSuccessful) {
                val body = res.body()
                val detail = body?.data
                // Only code 0 with non-null data counts as success, and only that result is
                // cached, so error results are requested again on the next call.
                if (body != null && body.code == 0 && detail != null) {
                    detailCache[id] = detail
                    detail to null
                } else {
                    // 服务端返回错误（code != 0 或无数据）
                    val msg = body?.msg?.takeIf { it.isNotBlank() } ?: "作品不存在"
                    null to msg
                }
            } else {
                null to "网络错误 (${res.code()})"
            }
        } catch (e: Exception) {
            null to (e.message?.takeIf { it.isNotBlank() } ?: "加载失败，请稍后再试")
        } finally {
            // On success the cache write happens before this removal, so a waiter that finds the
            // id gone also finds the detail in the cache on its next check.
            detailMutex.withLock { detailInProgress.remove(id) }
        }
    }

    /** 直接从缓存读取（同步，不发请求） */
    fun getDetail(id: String): WorkDetail? = detailCache[id]

    /**
     * detailInProgress is left untouched, so requests already in flight still finish and put their
     * results back into the cache.
     */
    fun clearCache() {
        detailCache.clear()
    }
}
