/*
 * Keeps two composable lambdas as object properties, so each is created once and can be passed to
 * any slot that takes content.
 */
package com.caldato.monasterio

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.caldato.monasterio.ui.theme.monasteryBlue
import com.caldato.monasterio.ui.theme.white

object ComposableSingletonsMainActivity {
  /**
   * A white close icon whose description comes from the close string resource, so it follows the
   * current language.
   */
  internal val closeIcon: @Composable () -> Unit = {
        Icon(painterResource(id = R.drawable.ic_close_24),
            contentDescription = stringResource(R.string.close),
            tint = white)
    }

  /**
   * The AnimatedVisibilityScope receiver lets this be passed directly as the content of an
   * AnimatedVisibility; it fills the available width in monasteryBlue.
   */
  internal val uploadProgressIndicator: @Composable AnimatedVisibilityScope.() -> Unit = {
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = monasteryBlue)
    }
}
