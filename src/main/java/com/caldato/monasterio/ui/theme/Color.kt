package com.caldato.monasterio.ui.theme

import androidx.compose.ui.graphics.Color

// Los mismos valores que R.color (res/values/colors.xml).
val monasteryBlue = Color(0xFF1F3A5F)
/**
 * This is the theme's primary colour, with white drawn on it.
 */
val monasteryRed = Color(0xFF8B1E2D)
val white = Color(0xFFFFFFFF)
