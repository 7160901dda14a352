package cn.tortevio.qianwenai.data.model

/**
 * 判断 work.type 是否代表视频类型（兼容 VIDEO / STORY_VIDEO 等变体）
 */
fun String?.isVideoWork(): Boolean =
    (this ?: "").uppercase().contains("VIDEO")

/**
 * 获取视频播放 URL（优先 video.url → video.playUrl → images 中像视频的 URL → null）
 */
fun WorkDetail.getVideoUrl(): String? {
    // A blank url or playUrl falls through to the next source, so a video object with both URLs
    // empty still lets a URL from images be used.
    return video?.url?.takeIf { it.isNotBlank() }
        ?: video?.playUrl?.takeIf { it.isNotBlank() }
        ?: images.asSequence().mapNotNull { it.url }.firstOrNull {
            // These are case-insensitive substring checks, so a URL with "video" anywhere, even in
            // its host or query, counts as a video.
            it.contains(".mp4", ignoreCase = true) || it.contains(".mov", ignoreCase = true) ||
                    it.contains(".m3u8", ignoreCase = true) || it.contains("video", ignoreCase = true)
        }
}

/**
 * 判断是否为视频作品（兼容 type 字段或包含 video 字段 / 视频 URL 存在）
 */
fun WorkDetail.isVideoType(): Boolean =
    work?.type.isVideoWork() || video != null || getVideoUrl() != null

/**
 * 获取 CTA 按钮文案（styleInfo.buttonText，默认「做同款」）
 */
fun WorkDetail.getButtonText(): String =
    styleInfo?.buttonText ?: "做同款"

/**
 * 获取使用次数（interactions.useCount）
 */
fun WorkDetail.getUseCount(): Int =
    interactions?.useCount ?: 0
