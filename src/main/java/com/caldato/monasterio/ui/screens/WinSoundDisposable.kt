/*
 * Effect result that releases the win-sound MediaPlayer when the effect leaves composition or
 * restarts.
 */
package com.caldato.monasterio.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult

class WinSoundDisposable(
    private val winSoundPlayer: MediaPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        winSoundPlayer.release()
    }
}
