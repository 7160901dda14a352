/*
 * Builds the navigation entry content for a single work: it reads the "id" argument and wires
 * WorkDetailScreen's back, home, search and tag callbacks to the shared NavHostController, so each
 * action pushes a route or pops the stack.
 */
package cn.tortevio.qianwenai.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cn.tortevio.qianwenai.ui.detail.WorkDetailScreen
import cn.tortevio.qianwenai.ui.home.WorksViewModel

fun DetailDestination(
    worksViewModel: WorksViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = destination@{ backStackEntry ->
    // Nothing is shown when the route carries no work id
    val id = backStackEntry.arguments?.getString("id") ?: return@destination
    WorkDetailScreen(
        workId = id,
        worksViewModel = worksViewModel,
        onBack = {
            if (navController.previousBackStackEntry != null) {
                navController.popBackStack()
            } else {
                // With no earlier entry to return to, back goes to Home instead of popping the
                // last entry; popUpTo inclusive removes any Home already on the stack so only the
                // new one remains.
                navController.navigate(Routes.HOME) {
                    popUpTo(Routes.HOME) { inclusive = true }
                }
            }
        },
        onHome = {
            navController.navigate(Routes.HOME) {
                // Same reset as the back fallback, so pressing Home never stacks a duplicate Home
                // entry.
                popUpTo(Routes.HOME) { inclusive = true }
            }
        },
        onSearch = { navController.navigate(Routes.search()) },
        onOpenTag = { tag -> navController.navigate(Routes.tag(tag)) }
    )
}
