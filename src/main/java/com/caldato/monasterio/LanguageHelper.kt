package com.caldato.monasterio

import android.app.Activity
import android.content.res.Configuration
import com.caldato.monasterio.repository.UserPreferencesRepository
import java.util.Locale

/**
 * Guarda el idioma elegido y lo aplica a los recursos de la actividad. Sin idioma guardado, español.
 */
object LanguageHelper {

    /** Aplica el idioma guardado; debe llamarse antes de setContent. */
    fun loadLocale(activity: Activity) {
        // No saved language means Spanish. getInstance throws IllegalStateException if
        // UserPreferencesRepository.initialize has not run yet.
        val code = UserPreferencesRepository.getInstance().language ?: "es"
        val locale = Locale(code)
        Locale.setDefault(locale)
        val config = Configuration(activity.resources.configuration)
        config.setLocale(locale)
        // Locale.setDefault changes formatting for the whole process, not only this activity.
        @Suppress("DEPRECATION")
        activity.resources.updateConfiguration(config, activity.resources.displayMetrics)
    }

    /** Guarda el código de idioma ("es", "en", "de", "fr") para el próximo arranque de la actividad. */
    fun saveLocale(activity: Activity, code: String) {
        UserPreferencesRepository.getInstance().language = code
    }
}
