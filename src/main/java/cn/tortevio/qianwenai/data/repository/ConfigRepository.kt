/*
 * Fetches the app's remote configuration once, holds it in process-wide memory, and answers
 * announcement, maintenance and download queries from it. When nothing has been fetched, each
 * getter falls back to built-in defaults. load() must finish before the getters return remote
 * values. The dismissal flag is kept only in memory, so it resets when the process restarts.
 */
package cn.tortevio.qianwenai.data.repository

import android.util.Log
import cn.tortevio.qianwenai.data.api.NetworkModule
import cn.tortevio.qianwenai.data.model.Announcement
import cn.tortevio.qianwenai.data.model.AppConfig
import cn.tortevio.qianwenai.data.model.DownloadConfig
import cn.tortevio.qianwenai.data.model.Maintenance
import cn.tortevio.qianwenai.util.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ConfigRepository {
    private const val TAG = "ConfigRepository"
    @Volatile
    private var cached: AppConfig? = null
    @Volatile
    private var loaded = false
    @Volatile
    var announcementDismissed = false
        private set

    fun isLoaded(): Boolean = loaded

    suspend fun load() {
        if (loaded) return
        withContext(Dispatchers.IO) {
            runCatching {
                val response = NetworkModule.worksApi.getAppConfig()
                if (response.isSuccessful) {
                    val body = response.body()
                    // Only a body whose code is 0 fills the cache; any other code leaves cached
                    // null.
                    if (body?.code == 0) cached = body.data
                }
            }.onFailure { Log.e(TAG, "Failed to load app config", it) }
            // This runs after failures too, so a failed fetch is never retried and the defaults
            // stay in use.
            loaded = true
        }
    }

    fun getAnnouncement(): Announcement = cached?.appAnnouncement ?: Announcement(false)

    fun dismissAnnouncement() {
        announcementDismissed = true
    }

    fun shouldShowAnnouncement(): Boolean {
        if (announcementDismissed) return false
        val ann = cached?.appAnnouncement ?: return false
        if (!ann.enabled) return false
        // An enabled announcement is still hidden when both its title and content are null or
        // blank.
        if (ann.title.isNullOrBlank() && ann.content.isNullOrBlank()) return false
        return true
    }

    fun isMaintenanceEnabled(): Boolean {
        // Comparing with true makes a missing config and a missing maintenance block both read as
        // false.
        return cached?.maintenance?.enabled == true
    }

    fun getMaintenance(): Maintenance = cached?.maintenance
        ?: Maintenance(false, "系统维护中", "系统正在维护，请稍后再试")

    fun getDownloadConfig(): DownloadConfig = cached?.download
        ?: DownloadConfig(
            Constants.DOWNLOAD_URL,
            "https://m.tongyi.com/app/tongyi/tongyi-hybrid/download-guide",
            true,
            "下载页打开失败，口令已复制，可手动打开千问APP粘贴"
        )
}
