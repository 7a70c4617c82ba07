/*
 * Holds language, font scale and per-game instruction flags in the private "user_preferences"
 * SharedPreferences, behind one instance that initialize creates. initialize also sets up the
 * plan, pin and figure stores, so it must run before getInstance or any of those repositories is
 * used.
 */
package com.caldato.monasterio.repository

import android.content.Context
import android.content.SharedPreferences

/**
 * The user's settings kept on the device: language, font scale and which instructions were shown.
 */
class UserPreferencesRepository private constructor(private val prefs: SharedPreferences) {

    /**
     * Null until a language is saved; LanguageHelper then falls back to "es".
     */
    var language: String?
        get() = prefs.getString(KEY_LANGUAGE, null)
        set(value) = prefs.edit().putString(KEY_LANGUAGE, value).apply()

    /**
     * Reads 1.0 when no scale has been saved.
     */
    var fontScale: Float
        get() = prefs.getFloat(KEY_FONT_SCALE, 1.0f)
        set(value) = prefs.edit().putFloat(KEY_FONT_SCALE, value).apply()

    fun isInstructionsShown(game: String): Boolean = prefs.getBoolean("instructions_$game", false)

    /**
     * The flag is only ever set to true; no code here clears it.
     */
    fun setInstructionsShown(game: String) = prefs.edit().putBoolean("instructions_$game", true).apply()

    companion object {
        private const val KEY_LANGUAGE = "language"
        private const val KEY_FONT_SCALE = "font_scale"
        private var instance: UserPreferencesRepository? = null

        fun initialize(context: Context) {
            instance = UserPreferencesRepository(
                context.applicationContext.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
            )
            PlanoRepository.initialize(context)
            PinRepository.initialize(context)
            FiguraRepository.initialize(context)
        }

        // Throws IllegalStateException if initialize has not run yet.
        fun getInstance(): UserPreferencesRepository =
            instance ?: throw IllegalStateException("UserPreferencesRepository.initialize was not called")
    }
}
