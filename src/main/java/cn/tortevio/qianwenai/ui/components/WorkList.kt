/*
 * Shows works in a two-column staggered grid with a full-width header, choosing one of three
 * views: skeleton placeholders during the first load, the loaded cards followed by load-more
 * placeholders or an end hint, or a centred empty state. WorkList restores the scroll position
 * from ListState when its key changes or items first appear. It reports the position through
 * onSaveScroll when it leaves composition, reports whether to show back-to-top, and calls
 * onLoadMore when the last visible item is near the end. Measured cover aspect ratios are kept in
 * a cache keyed by work id and fed back into the cards. SearchResultList wraps WorkList with fixed
 * "search" keys, empty texts built from the keyword, light styling and a result banner header.
 */
package cn.tortevio.qianwenai.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.tortevio.qianwenai.data.model.WorkListItem
import cn.tortevio.qianwenai.ui.home.ListState
import cn.tortevio.qianwenai.ui.home.WorkCategory
import cn.tortevio.qianwenai.ui.theme.Dark200
import cn.tortevio.qianwenai.ui.theme.Dark400
import cn.tortevio.qianwenai.ui.theme.Dark800
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.sample

/**
 * Light empty-state palette, used only by LightEmptyState; the icon, title and description colours
 * all hold the same gray.
 */
private val LightEmptyIconBg = Color(0xFFF3F4F6)
private val LightEmptyIcon = Color(0xFF9CA3AF)
private val LightEmptyTitle = Color(0xFF9CA3AF)
private val LightEmptyDesc = Color(0xFF9CA3AF)

/**
 * key controls when scroll restore reruns and the ratio cache is cleared, while scrollKey names
 * the slot passed to onSaveScroll; by default both come from the category, falling back to
 * "default".
 */
@Composable
fun WorkList(
    list: List<WorkListItem>,
    listState: ListState,
    category: WorkCategory? = null,
    key: Any = category ?: "default",
    scrollKey: String = category?.value ?: "default",
    onLoadMore: () -> Unit,
    onWorkClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    showTitle: Boolean = true,
    emptyTitle: String = "暂无作品",
    emptyDesc: String = "换个分类看看吧",
    header: @Composable () -> Unit = {},
    onScrollState: (showBackToTop: Boolean, scrollState: LazyStaggeredGridState) -> Unit = { _, _ -> },
    onSaveScroll: (scrollKey: String, index: Int, offset: Int) -> Unit = { _, _, _ -> },
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 12.dp),
    lightEmptyState: Boolean = false,
    onFavoritesEmptyAction: (() -> Unit)? = null
) {
    // Both grid branches share this single state, so swapping from the skeleton grid to the loaded
    // grid keeps the same scroll state, and onScrollState receives this same object.
    val gridState = rememberLazyStaggeredGridState()
    // 作品宽高比缓存（id → 比例）
    val ratioCache = remember { ConcurrentHashMap<String, Float>() }

    // 宽高比变化超过阈值时才写入缓存
    fun onRatioMeasured(artId: String, ratio: Float) = onRatioMeasured(ratioCache, artId, ratio)

    // 用 rememberUpdatedState 读取最新值，避免这两个值作为 LaunchedEffect key
    val savedIndex by rememberUpdatedState(listState.scrollIndex)
    // These delegates are read when the effect body runs, so the restore uses the values current
    // at that moment instead of the ones from the first composition.
    val savedOffset by rememberUpdatedState(listState.scrollOffset)

    // 用布尔值作为 key，列表追加内容时不会重启 LaunchedEffect
    val hasItems = list.isNotEmpty()

    // 进入列表时还原滚动位置
    LaunchedEffect(key, hasItems) {
        // key 变化时清空比例缓存
        if (ratioCache.isNotEmpty()) ratioCache.clear()
        // With no items there is nothing to scroll to; hasItems is an effect key, so the effect
        // runs again once the first page arrives.
        if (!hasItems) return@LaunchedEffect
        // Any exception thrown while scrolling is discarded, and the grid then stays where it is.
        runCatching {
            // A saved (0, 0) still scrolls explicitly to the top, because gridState survives a key
            // change and would otherwise keep the previous category's position.
            if (savedIndex <= 0 && savedOffset <= 0) {
                gridState.scrollToItem(0)
            } else {
                gridState.scrollToItem(savedIndex, savedOffset)
            }
        }
    }

    // 离开列表时保存滚动位置
    DisposableEffect(scrollKey) {
        // The onDispose lambda captures the scrollKey from when the effect started, so on a
        // scrollKey change the position is saved under the old key; the index and offset are read
        // at dispose time.
        onDispose {
            onSaveScroll(
                scrollKey,
                gridState.firstVisibleItemIndex,
                gridState.firstVisibleItemScrollOffset
            )
        }
    }

    // 派生状态：离开顶部后显示回到顶部按钮
    val showBackToTop by remember {
        // Grid index 0 is the header, so an index above 0 means the header has fully scrolled off;
        // an offset above 400 px inside the header also counts. derivedStateOf makes readers
        // recompose only when this boolean flips.
        derivedStateOf {
            gridState.firstVisibleItemIndex > 0 || gridState.firstVisibleItemScrollOffset > 400
        }
    }

    // Runs once at first composition with the initial value and once more on each flip.
    LaunchedEffect(showBackToTop) {
        onScrollState(showBackToTop, gridState)
    }

    // 滑动到列表末尾 4 项时自动加载更多。
    val listSize = list.size
    // listSize and both flags are keys, so a restart gives the flow fresh values. Grid indexes
    // include the header, so with listSize 20 the result becomes true at grid index 16 (list[15]).
    // distinctUntilChanged only passes changes, but a restart emits again, so a screen still near
    // the end after a page loads requests the next one. sample delivers at most one value per 200
    // ms window.
    @OptIn(kotlinx.coroutines.FlowPreview::class)
    LaunchedEffect(gridState, listSize, listState.loadingMore, listState.hasMore) {
        snapshotFlow {
            val lastVisible = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            lastVisible >= 0 && listSize > 0 && lastVisible >= listSize - 4
        }
            .distinctUntilChanged()
            .filter { reachedEnd -> reachedEnd && listState.hasMore && !listState.loadingMore }
            .sample(200L) // 避免滚动过快时瞬间触发多次
            .collect {
                onLoadMore()
            }
    }

    Box(
        modifier = modifier.fillMaxSize()
    ) {
        // Skeletons appear only when nothing is loaded yet; a reload with existing items keeps the
        // real grid.
        if (listState.loading && list.isEmpty()) {
            // 初始加载：骨架屏
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = contentPadding,
                verticalItemSpacing = 12.dp,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The header occupies grid index 0 in both branches, so saved indexes mean the
                // same thing in each.
                item(span = StaggeredGridItemSpan.FullLine) { header() }
                val skeletonRatios = listOf(0.75f, 1.2f, 0.8f, 1.0f, 0.65f, 1.1f, 0.9f, 0.75f)
                items(skeletonRatios.size) { idx ->
                    WorkListSkeletonItem(skeletonRatios[idx], lightEmptyState)
                }
            }
        } else if (list.isNotEmpty()) {
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = contentPadding,
                verticalItemSpacing = 12.dp,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item(span = StaggeredGridItemSpan.FullLine) { header() }
                // Items are keyed by id, so ids must be unique within the list because lazy
                // layouts reject duplicate keys. Each card's measured ratio is stored under its
                // own id.
                items(list.size, key = { index -> list[index].id }) { index ->
                    WorkListItemCard(list[index], ratioCache, showTitle, onWorkClick, lightEmptyState) { ratio ->
                        onRatioMeasured(list[index].id, ratio)
                    }
                }
                // The placeholders sit after the real items and do count in the visible indexes,
                // but the load-more filter ignores them while loadingMore is true.
                if (listState.loadingMore) {
                    // 加载更多时的占位项
                    val skeletonRatios = listOf(0.75f, 1.0f, 0.85f, 0.95f)
                    items(skeletonRatios.size) { idx ->
                        WorkListSkeletonItem(skeletonRatios[idx], lightEmptyState)
                    }
                }
                // 底部提示：没有更多数据时显示
                if (!listState.loading && !listState.loadingMore && !listState.hasMore) {
                    item(span = StaggeredGridItemSpan.FullLine) {
                        WorkListEndHint(lightEmptyState)
                    }
                }
            }
        } else {
            // 空状态（居中）
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The favorites layout with its action button is used only for the FAVORITE
                // category when the light style is off; lightEmptyState takes priority over the
                // category.
                if (category == WorkCategory.FAVORITE && !lightEmptyState) {
                    FavoritesEmptyState(
                        title = "还没有收藏",
                        subtitle = "在作品详情页点击爱心图标，收藏你喜欢的作品",
                        actionText = "去发现好作品",
                        onActionClick = { onFavoritesEmptyAction?.invoke() }
                    )
                } else if (lightEmptyState) {
                    LightEmptyState(emptyTitle, emptyDesc)
                } else {
                    EmptyState(
                        icon = Icons.Outlined.PhotoLibrary,
                        title = emptyTitle,
                        desc = emptyDesc
                    )
                }
            }
        }
    }
}

/** 宽高比变化超过阈值时才写入缓存 */
internal fun onRatioMeasured(ratioCache: ConcurrentHashMap<String, Float>, artId: String, ratio: Float) {
    // The cache is a plain map, not snapshot state, so writes cause no recomposition; a card sees
    // a new value the next time it composes.
    val previous = ratioCache[artId]
    // Example: with a cached 1.000, a new 1.010 differs by 0.010 and is dropped, while 1.020
    // differs by 0.020 and is stored.
    if (previous == null || abs(previous - ratio) > 0.015f) {
        ratioCache[artId] = ratio
    }
}

/** 列表中的作品卡片：缓存中的宽高比、点击回调与测得比例交给 WorkCard */
@Composable
private fun WorkListItemCard(
    work: WorkListItem,
    ratioCache: ConcurrentHashMap<String, Float>,
    showUseCount: Boolean,
    onWorkClick: (String) -> Unit,
    lightTheme: Boolean,
    onRatioMeasured: (Float) -> Unit
) {
    // coverRatio is null until a ratio has been measured for this id; the first argument of
    // onCoverRatio is ignored because the id is already bound by the caller.
    WorkCard(
        work = work,
        coverRatio = ratioCache[work.id],
        showUseCount = showUseCount,
        onCoverRatio = { _, ratio -> onRatioMeasured(ratio) },
        onClick = WorkListWorkClick(onWorkClick, work),
        isLight = lightTheme
    )
}

@Composable
private fun WorkListSkeletonItem(ratio: Float, lightTheme: Boolean) {
    SkeletonCard(aspectRatio = ratio, light = lightTheme)
}

@Composable
private fun WorkListEndHint(lightTheme: Boolean) {
    EndOfListIndicator(isLight = lightTheme)
}

@Composable
private fun LightEmptyState(title: String, desc: String, modifier: Modifier = Modifier) {
    // Same layout as EmptyState, but with a search icon and the light palette.
    EmptyState(
        icon = Icons.Filled.Search,
        title = title,
        desc = desc,
        modifier = modifier,
        iconBg = LightEmptyIconBg,
        iconTint = LightEmptyIcon,
        titleColor = LightEmptyTitle,
        descColor = LightEmptyDesc
    )
}

/** 深色空状态（图标 + 标题 + 说明）；浅色版换用浅色配色 */
@Composable
private fun EmptyState(
    icon: ImageVector,
    title: String,
    desc: String,
    modifier: Modifier = Modifier,
    iconBg: Color = Dark800,
    iconTint: Color = Dark400,
    titleColor: Color = Dark200,
    descColor: Color = Dark400
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .background(iconBg),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = iconTint
            )
        }
        // An empty title or description also drops its spacer, so before any search, with an empty
        // description, only the icon and title show.
        if (title.isNotEmpty()) {
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = title,
                color = titleColor,
                fontSize = 14.sp
            )
        }
        if (desc.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = desc,
                color = descColor,
                fontSize = 13.sp
            )
        }
    }
}

@Composable
fun SearchResultList(
    list: List<WorkListItem>,
    listState: ListState,
    hasSearched: Boolean,
    keyword: String = "",
    onLoadMore: () -> Unit,
    onWorkClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    onScrollState: (Boolean, LazyStaggeredGridState) -> Unit = { _, _ -> },
    onSaveScroll: (String, Int, Int) -> Unit = { _, _, _ -> }
) {
    // Before a search the prompt asks for a keyword and has no description; afterwards the title
    // quotes the keyword.
    val emptyTitle = if (!hasSearched) "输入关键词搜索作品" else "没有找到「$keyword」相关作品"
    val emptyDesc = if (hasSearched) "换个关键词，或看看热门/推荐分类里的精选内容吧" else ""
    // key and scrollKey are both the fixed "search", so a new keyword neither restarts the scroll
    // restore nor clears the ratio cache; only the list going between empty and non-empty does.
    WorkList(
        list = list,
        listState = listState,
        key = "search",
        scrollKey = "search",
        onLoadMore = onLoadMore,
        onWorkClick = onWorkClick,
        modifier = modifier,
        showTitle = true,
        emptyTitle = emptyTitle,
        emptyDesc = emptyDesc,
        header = {
            // 结果区提示条
            if (list.isNotEmpty() && hasSearched) {
                // The banner appears only when there are results from a search; it is split into
                // three Texts so that only the keyword is bold.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "搜索 \"",
                        color = Color(0xFF6B7280),
                        fontSize = 13.sp
                    )
                    Text(
                        keyword,
                        color = Color(0xFF1F2937),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        "\" 的结果",
                        color = Color(0xFF6B7280),
                        fontSize = 13.sp
                    )
                }
            }
        },
        onScrollState = onScrollState,
        onSaveScroll = onSaveScroll,
        lightEmptyState = true
    )
}
