/*
 * Effect result whose dispose step does nothing and releases no resources.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.runtime.DisposableEffectResult

class ReservaDisposable : DisposableEffectResult {
    override fun dispose() {}
}
