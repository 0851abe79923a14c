package com.mt.certiprep.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Основные цвета
private val primary = Color(0xFF1976D2)      // синий - основной
/**
 * Secondary carries white text on top, so it must stay dark enough to read.
 */
private val secondary = Color(0xFF4CAF50)    // зелёный - акценты
private val background = Color(0xFFF5F5F5)   // очень светлый фон
private val error = Color(0xFFD32F2F)        // красный - ошибки

// Светлая тема; не указанные цвета берутся по умолчанию
private val lightColors = lightColorScheme(
    primary = primary,
    onPrimary = Color.White,
    
    secondary = secondary,
    onSecondary = Color.White,
    
    background = background,
    onBackground = Color(0xFF212121), // темно-серый
    
    surface = Color.White,
    onSurface = Color(0xFF212121), // темно-серый текст
    
    error = error,
    onError = Color.White
)

/**
 * Every screen should be wrapped in this so the color scheme, typography and shapes defined here
 * apply.
 */
@Composable
fun CertiPrepTheme(
    content: @Composable () -> Unit
) {
    // Always the light scheme; no dark scheme is chosen, whatever the system setting.
    MaterialTheme(
        colorScheme = lightColors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
