package cn.tortevio.qianwenai.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// 永远深色模式
private val DarkColorScheme = darkColorScheme(
    primary = brandPurple,
    onPrimary = Color.White,
    primaryContainer = brandPurple.copy(alpha = 0.15f),
    onPrimaryContainer = Color.White,

    secondary = brandMagenta,
    onSecondary = Color.White,

    tertiary = brandPink,
    onTertiary = Color.White,

    background = dark950,
    onBackground = dark100,

    surface = dark850,
    onSurface = dark100,
    surfaceVariant = dark800,
    onSurfaceVariant = dark300,

    error = likeRed,
    onError = Color.White,

    outline = dark600,
    outlineVariant = dark700,
)

/**
 * The app always uses this dark scheme. No light scheme or system setting is consulted, so every
 * screen gets these colors.
 */
@Composable
fun QianWenTheme(
    content: @Composable () -> Unit,
) {
    // Shapes and type come from AppShapes and AppTypography, so all three theme parts are set in
    // one place.
    MaterialTheme(
        colorScheme = DarkColorScheme,
        shapes = AppShapes,
        typography = AppTypography,
        content = content,
    )
}
