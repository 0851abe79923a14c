/*
 * Gathers the app's Compose palette into one singleton object: plain Color constants grouped by
 * role, plus gradients, shadow tints, and quiz and progress colors derived from them. The object
 * is built on first access and runs its initializers in declaration order, so every derived value
 * must stay below the colors it reads. All members are val, so derived values never drift at
 * runtime, but editing a base literal changes everything built from it.
 */
package com.mt.certiprep.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// ============================================================================
// 🎨 MODERN COLOR SYSTEM
// ============================================================================

object ModernColors {
    
    // ========================================================================
    // 🔵 PRIMARY COLORS
    // ========================================================================
    
    // Primary Palette
    val primary = Color(0xFF6366F1)
    val primaryVariant = Color(0xFF4F46E5)
    val onPrimary = Color(0xFFFFFFFF)                 // White text on primary
    
    // Secondary Colors
    val secondary = Color(0xFF10B981)
    val secondaryVariant = Color(0xFF059669)
    val onSecondary = Color(0xFFFFFFFF)               // White text on secondary
    
    // Accent Colors
    val accent = Color(0xFFF59E0B)
    /**
     * tertiary is the end color of gradientPrimary, so changing it restyles that gradient too.
     */
    val tertiary = Color(0xFF8B5CF6)
    val onAccent = Color(0xFFFFFFFF)                  // White text on accent
    
    // ========================================================================
    // 🏠 SURFACE COLORS
    // ========================================================================
    
    // Light Surface Palette
    val surface = Color(0xFFFAFAFA)
    val surfaceVariant = Color(0xFFFFFFFF)
    val surfaceBright = Color(0xFFF8FAFC)
    val surfaceDim = Color(0xFFF1F5F9)
    /**
     * onSurface, inverseSurface and onBackground repeat the same literal instead of referencing
     * one another, so a palette change must edit all three.
     */
    val onSurface = Color(0xFF1F2937)
    val onSurfaceVariant = Color(0xFF6B7280)
    
    // Container Colors
    val primaryContainer = Color(0xFFEEF2FF)
    val onPrimaryContainer = Color(0xFF312E81)
    /**
     * Same literal as successContainer; the two are separate constants, so one can change without
     * the other.
     */
    val secondaryContainer = Color(0xFFECFDF5)
    val onSecondaryContainer = Color(0xFF064E3B)
    
    // ========================================================================
    // 🚦 SEMANTIC COLORS
    // ========================================================================
    
    // Error Colors
    val error = Color(0xFFEF4444)
    val onError = Color(0xFFFFFFFF)                   // White on error
    val errorContainer = Color(0xFFFEF2F2)
    val onErrorContainer = Color(0xFF991B1B)
    
    // Success Colors
    val success = Color(0xFF22C55E)
    val onSuccess = Color(0xFFFFFFFF)                 // White on success
    val successContainer = Color(0xFFECFDF5)
    val onSuccessContainer = Color(0xFF14532D)
    
    // Warning Colors
    val warning = Color(0xFFF59E0B)
    val onWarning = Color(0xFFFFFFFF)                 // White on warning
    /**
     * hintBackground repeats this literal as its own constant rather than pointing here.
     */
    val warningContainer = Color(0xFFFEFBEA)
    val onWarningContainer = Color(0xFF92400E)
    
    // Info Colors
    val info = Color(0xFF3B82F6)
    val onInfo = Color(0xFFFFFFFF)                    // White on info
    val infoContainer = Color(0xFFEFF6FF)
    val onInfoContainer = Color(0xFF1E3A8A)
    
    // ========================================================================
    // 🌈 UTILITY COLORS
    // ========================================================================
    
    // Inverse Colors
    val inverseSurface = Color(0xFF1F2937)
    val inverseOnSurface = Color(0xFFF9FAFB)
    val inversePrimary = Color(0xFFA5B4FC)
    
    // Outline & Border Colors
    val outline = Color(0xFFD1D5DB)
    val outlineVariant = Color(0xFFE5E7EB)
    
    // Special Colors
    val background = Color(0xFFFEFEFE)
    val onBackground = Color(0xFF1F2937)
    /**
     * copy keeps black's RGB and only sets alpha to 0.32, giving a translucent overlay.
     */
    val scrim = Color.Black.copy(alpha = 0.32f)
    
    // ========================================================================
    // 🎨 GRADIENT COLORS
    // ========================================================================
    
    // Primary Gradients
    val gradientPrimary = Brush.linearGradient(
        colors = listOf(primary, tertiary)
    )
    
    /**
     * Built from two palette colors, so it follows edits to secondary and secondaryVariant;
     * linearGradient with no start or end runs from the top-left corner toward the bottom-right of
     * the drawn area.
     */
    val gradientSecondary = Brush.linearGradient(
        colors = listOf(secondary, secondaryVariant)
    )
    
    /**
     * Runs from success to a literal end color not named elsewhere in this object; gradientError
     * and gradientWarning follow the same pattern.
     */
    val gradientSuccess = Brush.linearGradient(
        colors = listOf(success, Color(0xFF16A34A))
    )
    
    val gradientError = Brush.linearGradient(
        colors = listOf(error, Color(0xFFDC2626))
    )
    
    val gradientWarning = Brush.linearGradient(
        colors = listOf(warning, Color(0xFFD97706))
    )
    
    // Background Gradients
    val gradientSurface = Brush.verticalGradient(
        colors = listOf(surface, surfaceVariant)
    )
    
    // ========================================================================
    // 🎭 SHADOW COLORS
    // ========================================================================
    
    val shadowLight = Color.Black.copy(alpha = 0.04f)
    /**
     * Shadow tints step up in alpha, 0.04, 0.08 and 0.12.
     */
    val shadowMedium = Color.Black.copy(alpha = 0.08f)
    val shadowHeavy = Color.Black.copy(alpha = 0.12f)
    
    // ========================================================================
    // 🎯 USAGE HELPERS
    // ========================================================================
    
    // Disabled Colors
    val disabledContent = Color(0xFF9CA3AF)
    val disabledContainer = Color(0xFFF3F4F6)
    
    // Quiz Colors
    val correctAnswer = success
    /**
     * Aliases success, and wrongAnswer aliases error, so quiz feedback follows the semantic
     * palette.
     */
    val wrongAnswer = error
    /**
     * Same literal as onSurfaceVariant, written separately, so the two can change independently.
     */
    val neutralAnswer = Color(0xFF6B7280)
    val hintBackground = Color(0xFFFEFBEA)
    
    // Progress Colors
    val progressTrack = primary.copy(alpha = 0.12f)
    /**
     * Same hue as progressTrack above, which is primary at 0.12 alpha, so the filled part reads as
     * a solid version of the faint track.
     */
    val progressIndicator = primary
}
