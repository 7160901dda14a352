/*
 * Builds the content for the tag route, passing the "tag" argument (empty string when missing) and
 * the shared WorksViewModel to TagScreen. Work clicks push detail entries over this one.
 */
package cn.tortevio.qianwenai.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cn.tortevio.qianwenai.ui.home.WorksViewModel
import cn.tortevio.qianwenai.ui.tag.TagScreen

fun TagDestination(
    worksViewModel: WorksViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val tag = backStackEntry.arguments?.getString("tag").orEmpty()
    TagScreen(
        viewModel = worksViewModel,
        tag = tag,
        onWorkClick = { id -> navController.navigate(Routes.detail(id)) },
        onBack = {
            if (navController.previousBackStackEntry != null) {
                navController.popBackStack()
            } else {
                // When this is the bottom entry, back replaces the stack with a single Home entry
                // rather than popping to nothing; canGoBack below reports the same condition to
                // the screen.
                navController.navigate(Routes.HOME) {
                    popUpTo(Routes.HOME) { inclusive = true }
                }
            }
        },
        canGoBack = navController.previousBackStackEntry != null
    )
}
