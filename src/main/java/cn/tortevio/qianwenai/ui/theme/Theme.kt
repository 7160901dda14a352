/*
 * Wraps content in a MaterialTheme that combines the single dark color scheme with AppShapes and
 * AppTypography. No light scheme or system-theme check exists, so every screen inside gets the
 * same colors.
 */
package cn.tortevio.qianwenai.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// 永远深色模式
private val DarkColorScheme = darkColorScheme(
    primary = BrandPurple,
    onPrimary = Color.White,
    primaryContainer = BrandPurple.copy(alpha = 0.15f),
    onPrimaryContainer = Color.White,

    secondary = BrandMagenta,
    onSecondary = Color.White,

    tertiary = BrandPink,
    onTertiary = Color.White,

    background = Dark950,
    onBackground = Dark100,

    surface = Dark850,
    onSurface = Dark100,
    surfaceVariant = Dark800,
    onSurfaceVariant = Dark300,

    error = LikeRed,
    onError = Color.White,

    outline = Dark600,
    outlineVariant = Dark700,
)

/**
 * Put this at the root of the composition. Composables outside it read Material's default theme
 * instead.
 */
@Composable
fun QianWenTheme(
    content: @Composable () -> Unit,
) {
    // primaryContainer is brand purple at 15% alpha, so what shows depends on the surface drawn
    // beneath it.
    MaterialTheme(
        colorScheme = DarkColorScheme,
        shapes = AppShapes,
        typography = AppTypography,
        content = content,
    )
}
