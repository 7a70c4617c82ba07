package com.caldato.monasterio

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.caldato.monasterio.ui.theme.Smov_monasterioTheme
import com.caldato.monasterio.utils.FontSize

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        // Night mode is forced off before super.onCreate so the activity is created with the light
        // configuration and not recreated afterwards.
        val mode = AppCompatDelegate.MODE_NIGHT_NO
        AppCompatDelegate.setDefaultNightMode(mode)

        super.onCreate(savedInstanceState)

        // Locale is loaded before setContent so the first composition already resolves strings in
        // the saved language.
        LanguageHelper.loadLocale(this)
        val activity = this

        setContent {
            // Apply the user's chosen font scale to the whole composition
            val fontScale = FontSize.devolverFontScale(activity)
            var density = LocalDensity.current
            var configuration = LocalConfiguration.current

            // Screen density is kept and only the font scale is replaced, so sp text grows while
            // dp layout sizes stay the same.
            val newDensity = Density(density.density, fontScale)
            // The configuration is copied so the activity's own Configuration object is not
            // changed.
            val newConfiguration = Configuration(configuration)
            newConfiguration.fontScale = fontScale

                CompositionLocalProvider(
                LocalDensity provides newDensity,
                LocalConfiguration provides newConfiguration) {
                    Smov_monasterioTheme {

                        MonasteryAppScreen(
                            activity = activity
                        )
                    }
                }
        }
    }

}
