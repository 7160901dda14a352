/*
 * Renders a topic page with a white header showing a back or home button and the tag name, a
 * WorkList limited to that tag, a floating back-to-top button, and a top progress bar while
 * loading. Data comes from WorksViewModel.uiState through tagState. A LaunchedEffect keyed on tag
 * asks the view model to filter only when needed. WorkList passes its scroll visibility and grid
 * state up through onScrollState, and the screen keeps them so BackToTopButton can scroll that
 * same grid. Load-more and scroll-save requests go straight back to the view model.
 */
package cn.tortevio.qianwenai.ui.tag

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.tortevio.qianwenai.ui.components.BackToTopButton
import cn.tortevio.qianwenai.ui.components.WorkList
import cn.tortevio.qianwenai.ui.home.WorksViewModel
import cn.tortevio.qianwenai.ui.theme.BrandTextBrush
import kotlinx.coroutines.launch

/** 页面背景色。 */
private val TagBg = Color(0xFFF7F7F8)

/** 内容区头部背景：白色。 */
private val TagHeaderBg = Color.White

/** 头部底部分割线颜色。 */
private val TagDivider = Color(0x0F000000)

/** 返回 / 首页图标色。 */
private val TagIconTint = Color(0xFF4B5563)

/** 标题 / 描述文字色。 */
internal val TagTitleColor = Color(0xFF1F2937)
/**
 * Grey used for the works-count line under the header title.
 */
internal val TagDescColor = Color(0xFF6B7280)

/**
 * 话题详情页（Topic Page）。
 *
 * 不含 HorizontalPager，纯内容页面：
 * - 顶部 header：返回箭头 + tag 名称
 * - 下方 WorkList，筛选范围为该话题
 *
 * @param viewModel 作品列表 ViewModel
 * @param tag       话题名称
 * @param onWorkClick  点击作品 id
 * @param onBack       返回上一层
 * @param canGoBack   返回箭头图标（true=ArrowBack，false=Home）
 */
@Composable
fun TagScreen(
    viewModel: WorksViewModel,
    tag: String,
    onWorkClick: (String) -> Unit,
    onBack: () -> Unit,
    canGoBack: Boolean,
    modifier: Modifier = Modifier,
) {
    // Each uiState emission recomposes the screen, and collection pauses while the lifecycle is
    // below STARTED.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val tagState = state.tagState
    val coroutineScope = rememberCoroutineScope()
    // Only WorkList's onScrollState callback writes this, so the button stays hidden until
    // WorkList reports that it should show.
    val showBackToTop = remember { mutableStateOf(false) }
    // Holds the grid state that WorkList hands up through onScrollState. It stays null
    // until WorkList first reports it.
    val lazyStaggeredGridState = remember { mutableStateOf<LazyStaggeredGridState?>(null) }

    // 进入页面或 tag 变化时加载话题数据（已加载同一话题且有数据则跳过）
    LaunchedEffect(tag) {
        // Reads the flow's current value instead of the collected state, so the check sees the
        // value at the moment the effect starts.
        val current = viewModel.uiState.value
        // If "cat" is already loaded with 20 items and the page is re-entered for "cat", nothing
        // is fetched. Switching to "dog", or returning to "cat" with an empty list, calls
        // filterByTag. An empty result therefore triggers a new fetch each time the effect runs.
        if (current.currentTag != tag || current.tagState.list.isEmpty()) {
            viewModel.filterByTag(tag)
        }
    }

    // The outer Box lets the progress indicator, declared last, draw over the top of the content
    // column.
    Box(modifier = modifier.fillMaxSize().background(TagBg)) {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
        ) {
            // ---- 内容区头部：白色卡片 ----
            Column(modifier = Modifier.background(TagHeaderBg)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Both icons call the same onBack, and canGoBack only chooses which icon is
                    // drawn.
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = if (canGoBack) Icons.AutoMirrored.Filled.ArrowBack else Icons.Filled.Home,
                            contentDescription = "返回",
                            tint = TagIconTint,
                        )
                    }
                    // weight(1f) gives this row the width left after the icon button, so a long
                    // tag is ellipsized instead of pushing past the edge.
                    Row(
                        modifier = Modifier.weight(1f).padding(end = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = "#",
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            style = TextStyle(brush = BrandTextBrush),
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = tag,
                            color = TagTitleColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                // ---- 头部底部分割线 ----
                Box(modifier = Modifier.fillMaxWidth().height(0.5.dp).background(TagDivider))
            }

            // ---- 作品列表 ----
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // key changes with the tag, while scrollKey is the same string for every tag. The
                // callbacks are wrapped in remember so WorkList gets the same lambda instances
                // across recompositions. onScrollState has no keys because it captures only
                // remembered state holders, and the view model lambdas are rebuilt only if the
                // view model instance changes.
                WorkList(
                    list = tagState.list,
                    listState = tagState,
                    key = "tag:$tag",
                    scrollKey = "tag",
                    onLoadMore = remember(viewModel) { { viewModel.loadMore() } },
                    onWorkClick = onWorkClick,
                    emptyTitle = "话题下暂时没有作品",
                    emptyDesc = "换个热门话题，或从分类里找找看",
                    header = {
                        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
                            // Larger repeat of the tag inside the list header, which scrolls with
                            // the works, unlike the fixed title above.
                            Text(
                                text = "#$tag",
                                color = TagTitleColor,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            Spacer(Modifier.height(4.dp))
                            // This is the size of the list currently held in tagState, so it
                            // changes whenever that list changes.
                            Text(
                                text = "${tagState.list.size} 个作品",
                                color = TagDescColor,
                                fontSize = 13.sp,
                            )
                        }
                    },
                    onScrollState = remember { { visible, listState ->
                        showBackToTop.value = visible
                        // Keeps the latest list state so the external BackToTopButton can scroll
                        // the same grid. WorkList draws no button of its own.
                        lazyStaggeredGridState.value = listState
                    } },
                    onSaveScroll = remember(viewModel) { { key, index, offset ->
                        viewModel.saveScrollPosition(key, index, offset)
                    } },
                )

                // Declared after WorkList in the same Box, so it draws on top of the grid. If
                // WorkList has not yet reported a grid state, the safe call makes a click do
                // nothing. The scroll coroutine runs in the composition's scope and is cancelled
                // when the screen leaves composition.
                BackToTopButton(
                    visible = showBackToTop.value,
                    onClick = remember(coroutineScope) {
                        { coroutineScope.launch { lazyStaggeredGridState.value?.animateScrollToItem(0) } }
                    },
                    modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp).navigationBarsPadding(),
                )
            }
        }

        // Fades the bar in and out as tagState.loading changes. It is aligned to the top of the
        // whole screen box rather than inside the padded column.
        AnimatedVisibility(
            visible = tagState.loading,
            enter = fadeIn(),
            exit = fadeOut(),
            modifier = Modifier.align(Alignment.TopCenter),
        ) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
    }
}
