package com.caldato.monasterio.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Un único reproductor para las narraciones de la app; [isPlaying] dice si suena.
 */
object AudioPlayerManager {
    /**
     * appContext is set together with mediaPlayer, so playOrPause before initialize returns early
     * and never reads the unset context.
     */
    private lateinit var appContext: Context
    private var mediaPlayer: MediaPlayer? = null
    private var currentUrl: String? = null
    private val playing = MutableStateFlow(false)

    /** Crea el reproductor la primera vez; las siguientes no hace nada. */
    fun initialize(context: Context) {
        if (mediaPlayer != null) return
        appContext = context.applicationContext
        // The player stops on its own at the end of a track, so the flag is cleared here as well
        // as after each call.
        mediaPlayer = MediaPlayer().apply { setOnCompletionListener { playing.value = false } }
    }

    /** Una URL nueva empieza desde el principio; la misma pausa o reanuda. */
    fun playOrPause(url: String) {
        val player = mediaPlayer ?: return
        if (url != currentUrl) {
            // reset lets setDataSource run on a player that already held a source.
            player.reset()
            player.setDataSource(appContext, Uri.parse(url))
            player.prepare()
            currentUrl = url
            player.start()
        } else if (player.isPlaying) {
            player.pause()
        } else {
            player.start()
        }
        // After start or pause, the flag mirrors the player.
        playing.value = player.isPlaying
    }

    /**
     * This always clears the flag, even when nothing plays or the player was never created.
     */
    fun pause() {
        mediaPlayer?.takeIf { it.isPlaying }?.pause()
        playing.value = false
    }

    fun isPlaying(): StateFlow<Boolean> = playing.asStateFlow()
}
