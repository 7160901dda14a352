package cn.tortevio.qianwenai.ui.navigation

import android.net.Uri

object Routes {
    const val HOME = "home"
    const val SEARCH = "search?q={q}"
    const val TAG = "tag/{tag}"
    const val DETAIL = "detail/{id}"

    /**
     * An empty query gives bare "search", leaving SEARCH's optional q argument absent. Query and
     * tag are encoded, so a slash, question mark, hash or percent sign reaches the screen whole.
     */
    fun search(query: String = "") = if (query.isEmpty()) "search" else "search?q=${Uri.encode(query)}"
    fun tag(tag: String) = "tag/${Uri.encode(tag)}"
    fun detail(id: String) = "detail/$id"
}
