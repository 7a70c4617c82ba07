/*
 * Application subclass whose onCreate initializes UserPreferencesRepository with itself before any
 * activity starts.
 */
package com.caldato.monasterio

import android.app.Application
import com.caldato.monasterio.repository.UserPreferencesRepository

class MonasteryApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        UserPreferencesRepository.initialize(this)
    }
}
