/*
 * Builds a standalone search page: a header with a back or home button and a SearchInputBar, a
 * result list with a back-to-top button, and a loading bar over the top. The input text and
 * whether a search was submitted live in saveable local state. Results, the loading flag and
 * paging come from WorksViewModel through uiState.searchState. Submitting a query calls
 * viewModel.search, and results are shown only once hasSearched is true. SearchResultList reports
 * its grid state and whether back-to-top should show, so the button can scroll that grid back to
 * the first item.
 */
package cn.tortevio.qianwenai.ui.search

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cn.tortevio.qianwenai.ui.components.BackToTopButton
import cn.tortevio.qianwenai.ui.components.SearchInputBar
import cn.tortevio.qianwenai.ui.components.SearchResultList
import cn.tortevio.qianwenai.ui.home.WorksViewModel

import kotlinx.coroutines.launch

//通过 SearchBg、SearchHeaderBg、SearchDivider定义 页面背景与搜索栏配色
private val SearchBg = Color(0xFFF7F7F8)
private val SearchHeaderBg = Color.White
/**
 * ARGB hex with alpha 0x0F out of 0xFF, so the divider is a faint, mostly transparent black line
 * rather than a solid one.
 */
private val SearchDivider = Color(0x0F000000)

//定义 SearchScreen 搜索页面
@Composable
//定义了一个名为 SearchScreen 的 Composable 函数，用于显示搜索界面
//     * @param viewModel WorksViewModel 实例，用于管理作品相关的状态和操作
//     * @param onWorkClick 点击作品卡片时的回调函数
//     * @param onBack 点击返回按钮时的回调函数，用于处理页面返回逻辑
//     * @param canGoBack 是否允许返回 当前是否能够执行返回操作，用于控制返回按钮的样式（例如：显示返回箭头还是首页图标）
//     * @param initialQuery 预填充的关键词 初始搜索关键词，非空时自动填充搜索框并执行搜索
//     * @param modifier 布局修饰符 外部传入的布局修饰符，用于控制搜索页面的布局和样式
fun SearchScreen(
    viewModel: WorksViewModel,
    onWorkClick: (String) -> Unit,
    onBack: () -> Unit,
    canGoBack: Boolean,
    initialQuery: String = "",
    modifier: Modifier = Modifier,
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle() //订阅ViewModel中UIState的更新。
    // searchState supplies the result list, the paging state and the loading flag that drives the
    // progress bar at the bottom of this function.
    val searchState = uiState.searchState

    // 独立搜索页自己维护输入框与是否已提交搜索。
    // 同时监听 ViewModel 内部的 searchMode 和 searchKeyword 变化。
    val searchText = rememberSaveable { mutableStateOf(initialQuery) }
    // Saveable, so it survives recreation; both effects below check it so they never overwrite or
    // re-run a search already submitted on this screen.
    val hasSearched = rememberSaveable { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // 使用 remember 纯内存存储
    val backToTopVisible = remember { mutableStateOf(false) }
    // Stays null until SearchResultList first calls onScrollState; until then the back-to-top
    // click does nothing because of the safe call.
    val gridStateHolder = remember { mutableStateOf<LazyStaggeredGridState?>(null) }

    // 监听 initialQuery 变化
    LaunchedEffect(initialQuery) {
        // An empty initialQuery means nothing is prefilled or searched. The effect reruns when the
        // screen is recreated or comes back, so it fills and searches only while nothing has been
        // searched here; a search made on this screen is kept.
        if (initialQuery.isNotEmpty() && !hasSearched.value) {
            searchText.value = initialQuery
            hasSearched.value = true
            viewModel.search(initialQuery)
        }
    }

    // 监听 ViewModel 内部 searchMode 变化（保底同步）
    LaunchedEffect(uiState.searchMode, uiState.searchKeyword) {
        // Fallback when the ViewModel is already in search mode with a keyword but this screen has
        // not searched: it copies the keyword into the box and marks the screen as searched
        // without calling search again. An empty keyword or searchMode false leaves the page
        // untouched.
        if (uiState.searchMode && uiState.searchKeyword.isNotEmpty() && !hasSearched.value) {
            searchText.value = uiState.searchKeyword
            hasSearched.value = true
        }
    }

    // A Box so the progress bar declared after the Column is drawn on top of it instead of taking
    // layout space.
    Box(modifier = modifier
        .fillMaxSize()
        .background(SearchBg)) {
        Column(
            modifier = Modifier
                .fillMaxSize() //Modifier.fillMaxSize() 表示这个组件在它的父容器中需要填充整个可用空间
                .statusBarsPadding(), //这个修饰符的意思是，在Column组件的边界上自动应用一个填充，这个填充的大小正好等于系统状态栏（statusBar）的高度，使得其中的子组件不与状态栏重叠
        ) {
            // 搜索头：包含返回按钮和 SearchInputBar。
            Column(modifier = Modifier.background(SearchHeaderBg)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Both icons call the same onBack; canGoBack only changes the icon that is
                    // shown.
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = if (canGoBack) Icons.AutoMirrored.Filled.ArrowBack else Icons.Filled.Home,
                            contentDescription = "返回",
                            tint = Color(0xFF4B5563),
                        )
                    }
                    SearchInputBar(
                        text = searchText.value, //当前输入框中的搜索词
                        onTextChange = { searchText.value = it }, //当用户修改搜索词后，更新状态容器中的值。这是一个回调函数。
                        onSearch = {
                            if (searchText.value.isNotBlank()) {
                                // Blank input such as "   " is ignored. For "  cat " the ViewModel
                                // gets "cat", but searchText keeps the spaces, so the keyword
                                // passed to the list is untrimmed.
                                hasSearched.value = true
                                viewModel.search(searchText.value.trim())
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 12.dp),
                    )
                }
                // 搜索头底部分隔线
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .background(SearchDivider),
                )
            }
            //主体列表
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) {
                // Before the first submission the list is forced empty even if searchState already
                // holds items, so leftover results are not shown on a fresh page.
                val searchList =
                    if (hasSearched.value) searchState.list else emptyList()
                // The list gets the whole searchState as listState, not just the items, and calls
                // loadMore on the ViewModel for the next page.
                SearchResultList(
                    list = searchList,
                    listState = searchState,
                    hasSearched = hasSearched.value,
                    keyword = searchText.value,
                    onLoadMore = { viewModel.loadMore() },
                    onWorkClick = onWorkClick,
                    onScrollState = { visible, gridState ->
                        backToTopVisible.value = visible
                        gridStateHolder.value = gridState
                    },
                    onSaveScroll = { scope, index, offset ->
                        viewModel.saveScrollPosition(scope, index, offset)
                    }
                )
                BackToTopButton(
                    visible = backToTopVisible.value,
                    onClick = {
                        scope.launch {
                            // scrollToItem is a suspend call, so it runs in the composition's
                            // coroutine scope and jumps to index 0 without animation.
                            gridStateHolder.value?.scrollToItem(0)
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(16.dp)
                        .navigationBarsPadding(),
                )
            }
        }
        //重叠在主体内容之上的顶部进度条
        //加载中时淡入显示，加载结束后淡出
        AnimatedVisibility(
            visible = searchState.loading,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // Aligned TopCenter and 2dp tall, it overlaps the top edge of the header while
            // searchState.loading is true.
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp),
            )
        }
    }
}
