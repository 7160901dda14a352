/*
 * Each category pairs a lowercase string value with a display label.
 */
package cn.tortevio.qianwenai.ui.home

/**
 * 作品分类枚举
 */
enum class WorkCategory(val value: String, val label: String) {
    HOT("hot", "热门"),
    LATEST("latest", "最新"),
    RECOMMEND("recommend", "推荐"),
    FAVORITE("favorite", "收藏")
}
