/*
 * Builds the content for the home route, handing the shared WorksViewModel to HomeScreen and
 * turning its clicks into pushes of the detail or search route.
 */
package cn.tortevio.qianwenai.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cn.tortevio.qianwenai.ui.home.HomeScreen
import cn.tortevio.qianwenai.ui.home.WorksViewModel

/**
 * Neither callback pops anything, so back from detail or search lands here again.
 */
fun HomeDestination(
    worksViewModel: WorksViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    HomeScreen(
        worksViewModel,
        onWorkClick = { id -> navController.navigate(Routes.detail(id)) },
        onSearchClick = { navController.navigate(Routes.search()) }
    )
}
