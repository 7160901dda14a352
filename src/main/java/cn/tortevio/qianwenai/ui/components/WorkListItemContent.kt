package cn.tortevio.qianwenai.ui.components

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import cn.tortevio.qianwenai.data.model.WorkListItem
import java.util.concurrent.ConcurrentHashMap

/**
 * 瀑布流列表项内容渲染器
 * 封装 WorkCard 的创建和参数传递（含深浅色模式）
 */
@Composable
fun LazyStaggeredGridItemScope.Content(
    index: Int,
    items: List<WorkListItem>,
    ratioCache: ConcurrentHashMap<String, Float>,
    showUseCount: Boolean,
    onWorkClick: (WorkListItem) -> Unit,
    lightTheme: Boolean
) {
    // index must be a valid position in items, or the lookup throws.
    val item = items[index]
    // coverRatio is null until a ratio has been stored for this id; the card reports ratios
    // straight into the shared cache.
    WorkCard(
        work = item,
        coverRatio = ratioCache[item.id],
        showUseCount = showUseCount,
        onCoverRatio = ratioCache::set,
        onClick = { onWorkClick(item) },
        isLight = lightTheme
    )
}
