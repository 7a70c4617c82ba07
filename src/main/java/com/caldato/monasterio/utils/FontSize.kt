package com.caldato.monasterio.utils

import android.app.Activity
import com.caldato.monasterio.repository.UserPreferencesRepository

/**
 * Escala de letra elegida en Ajustes (1.0 por defecto).
 */
object FontSize {

    /**
     * The activity argument is not read. The scale comes from the repository instance.
     */
    fun devolverFontScale(activity: Activity): Float = UserPreferencesRepository.getInstance().fontScale

    /** Guarda la escala; se aplica al recrear la actividad. */
    fun guardarFontScale(activity: Activity, scale: Float) {
        UserPreferencesRepository.getInstance().fontScale = scale
    }
}
