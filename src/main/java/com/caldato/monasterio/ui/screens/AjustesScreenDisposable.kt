/*
 * Empty cleanup for a disposable effect, so leaving composition undoes nothing.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.runtime.DisposableEffectResult

class AjustesScreenDisposable : DisposableEffectResult {

    override fun dispose() {}
}
