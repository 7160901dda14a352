/*
 * Builds the content for the search route: the optional "q" argument becomes SearchScreen's
 * initial query, an empty string when absent. Result clicks push a detail entry on top, and back
 * either pops or resets to Home.
 */
package cn.tortevio.qianwenai.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cn.tortevio.qianwenai.ui.home.WorksViewModel
import cn.tortevio.qianwenai.ui.search.SearchScreen

fun SearchDestination(
    worksViewModel: WorksViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val initialQuery = backStackEntry.arguments?.getString("q").orEmpty()
    SearchScreen(
        viewModel = worksViewModel,
        onWorkClick = { id -> navController.navigate(Routes.detail(id)) },
        onBack = {
            if (navController.previousBackStackEntry != null) {
                navController.popBackStack()
            } else {
                // When search is the bottom entry, back navigates to Home and clears any older
                // Home entry; canGoBack below uses the same check so the screen knows which case
                // applies.
                navController.navigate(Routes.HOME) {
                    popUpTo(Routes.HOME) { inclusive = true }
                }
            }
        },
        canGoBack = navController.previousBackStackEntry != null,
        initialQuery = initialQuery
    )
}
