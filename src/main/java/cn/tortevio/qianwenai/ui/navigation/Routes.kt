package cn.tortevio.qianwenai.ui.navigation

object Routes {
    const val HOME = "home"
    const val SEARCH = "search?q={q}"
    const val TAG = "tag/{tag}"
    const val DETAIL = "detail/{id}"

    /**
     * An empty query gives bare "search", leaving SEARCH's optional q argument absent.
     */
    fun search(query: String = "") = if (query.isEmpty()) "search" else "search?q=$query"
    fun tag(tag: String) = "tag/$tag"
    fun detail(id: String) = "detail/$id"
}
