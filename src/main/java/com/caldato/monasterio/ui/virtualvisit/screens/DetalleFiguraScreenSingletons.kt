/*
 * Stores composable content as top-level lambda values, so every caller passes one shared instance
 * instead of building a new lambda on each recomposition.
 */
package com.caldato.monasterio.ui.virtualvisit.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.caldato.monasterio.R

/**
 * Fragmentos reutilizables de [DetalleFiguraScreen].
 */
val goBackIcon: @Composable () -> Unit = @Composable {
    // The fixed 20 dp size and white tint override the drawable's own size and colours, and
    // go_back supplies the accessibility label.
    Icon(
        painter = painterResource(id = R.drawable.arrow_back),
        contentDescription = stringResource(id = R.string.go_back),
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

/**
 * The RowScope receiver means this can only be invoked from row-scoped content; its text and style
 * match pinSee360Text, so edits belong in both.
 */
val detalleSee360Text: @Composable RowScope.() -> Unit = @Composable {
    Text(
        text = stringResource(id = R.string.see_360),
        color = Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}
