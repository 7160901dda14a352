/*
 * Renders the home feed, with a header above a staggered grid of works. The header holds a loading
 * bar, a title block, a search button and category tabs, and a back-to-top button sits over the
 * grid. State flows one way: the WorksViewModel's uiState drives the UI, and user actions go back
 * as calls to switchCategory, loadMore and saveScrollPosition. The grid passes its scroll state up
 * through a callback, and the screen keeps it in local state so the back-to-top button can both
 * show itself and scroll that same grid.
 */
package cn.tortevio.qianwenai.ui.home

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.tortevio.qianwenai.ui.components.BackToTopButton
import cn.tortevio.qianwenai.ui.components.CategoryTabs
import cn.tortevio.qianwenai.ui.components.WorkList
import cn.tortevio.qianwenai.ui.theme.AppBackground
import cn.tortevio.qianwenai.ui.theme.BrandPurple
import cn.tortevio.qianwenai.ui.theme.BrandTextBrush
import cn.tortevio.qianwenai.ui.theme.Dark400
import cn.tortevio.qianwenai.ui.theme.glassNav
import kotlinx.coroutines.launch

@Composable
fun HomeScreen(
    viewModel: WorksViewModel,
    onWorkClick: (String) -> Unit,
    onSearchClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
    // updates pause in the background, and each new uiState value recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val category = uiState.category
    // Favorites come from their own list and are shown as one complete page, so hasMore is false
    // and no further page is requested. Other categories look up their entry by category.value and
    // fall back to a default ListState when none exists yet.
    val listState = when (category) {
        WorkCategory.FAVORITE -> ListState(list = uiState.favorites, hasMore = false)
        else -> uiState.categoryStates[category.value] ?: ListState()
    }
    val scope = rememberCoroutineScope()
    // Both values survive recomposition, and gridState stays null until the grid first reports its
    // scroll state.
    var showBackToTop by remember { mutableStateOf(false) }
    var gridState by remember { mutableStateOf<LazyStaggeredGridState?>(null) }

    // Load the hot category on first show if it has nothing yet
    LaunchedEffect(Unit) {
        // This reads uiState.value directly rather than the collected state, so the check sees the
        // value current when the effect runs. Keyed on Unit, it runs once each time the screen
        // enters composition, not on every recomposition.
        val hotState = viewModel.uiState.value.categoryStates[WorkCategory.HOT.value]
        if (hotState == null || hotState.list.isEmpty()) {
            viewModel.switchCategory(WorkCategory.HOT)
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        AppBackground()

        Column(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.glassNav()) {
                Column(modifier = Modifier.statusBarsPadding().fillMaxWidth()) {
                    // The thin progress bar fades in above the title while the selected category's
                    // list is loading.
                    AnimatedVisibility(visible = listState.loading, enter = fadeIn(), exit = fadeOut()) {
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth().height(3.dp), color = BrandPurple, strokeCap = StrokeCap.Round)
                    }
                    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // This empty 36dp box matches the 36dp search button on the other side,
                        // which keeps the weighted title column centred.
                        Box(modifier = Modifier.size(36.dp))
                        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("幻词图鉴", style = TextStyle(brush = BrandTextBrush, fontSize = 22.sp, fontWeight = FontWeight.Black, letterSpacing = 0.18.em, lineHeight = 1.em))
                            Box(modifier = Modifier.padding(vertical = 3.dp).width(32.dp).height(1.dp).background(Brush.horizontalGradient(listOf(Color.Transparent, BrandPurple.copy(0.9f), Color.Transparent))))
                            Text("一词造幻境 · 一图藏灵感", color = Dark400, fontSize = 10.sp, fontStyle = FontStyle.Italic, fontWeight = FontWeight.Light, letterSpacing = 0.28.em)
                        }
                        IconButton(onClick = onSearchClick, modifier = Modifier.size(36.dp)) {
                            SearchIcon()
                        }
                    }
                }
                // The tabs are disabled while the current list is loading, so a category switch
                // cannot start in the middle of a load.
                CategoryTabs(selected = category, enabled = !listState.loading, onSelected = { viewModel.switchCategory(it) })
                Box(Modifier.fillMaxWidth().height(0.5.dp).background(Color.White.copy(alpha = 0.06f)))
            }

            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // The onSaveScroll lambda's own scope parameter shadows the screen's coroutine
                // scope, so saveScrollPosition receives whatever scope WorkList passes in.
                WorkList(
                    list = listState.list,
                    listState = listState,
                    category = category,
                    onLoadMore = { viewModel.loadMore() },
                    onWorkClick = onWorkClick,
                    onScrollState = { show, gs -> showBackToTop = show; gridState = gs },
                    onSaveScroll = { scope, idx, off -> viewModel.saveScrollPosition(scope, idx, off) },
                    onFavoritesEmptyAction = { viewModel.switchCategory(WorkCategory.HOT) }
                )

                // Tapping launches scrollToItem(0) on the screen's coroutine scope because
                // scrolling is a suspend call. Nothing happens if the grid has not reported a
                // state yet.
                BackToTopButton(
                    visible = showBackToTop,
                    onClick = { scope.launch { gridState?.scrollToItem(0) } },
                    modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp).navigationBarsPadding()
                )
            }
        }
    }
}
