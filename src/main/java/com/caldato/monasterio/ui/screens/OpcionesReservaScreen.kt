/*
 * Shows a screen offering two ways to book: a phone call to the number held in the view model's
 * info state, and navigation to the "reserva" route for an online booking. OpcionesReservaScreen
 * reads that state and the current orientation, then picks the layout. In landscape the two
 * buttons sit side by side. In portrait they are stacked in a scrolling column. Both layouts draw
 * their buttons with ReservaOptionButton, which sizes its icon from the height it is given.
 */
package com.caldato.monasterio.ui.screens

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.caldato.monasterio.R
import com.caldato.monasterio.ui.components.MonasteryButton
import com.caldato.monasterio.utils.llamarTelefono
import com.caldato.monasterio.viewModels.InfoViewModel

@Composable
fun OpcionesReservaScreen(
    navController: NavController,
    viewModel: InfoViewModel,
    values: PaddingValues = PaddingValues(0.dp)
) {
    val context = LocalContext.current
    // The safe cast yields null when the context is not an Activity, and the orientation request
    // below is then skipped.
    val activity = context as? Activity
    
    // Collecting the flow as state recomposes the screen on each emission, so the click lambdas
    // always capture the latest phone value.
    val state by viewModel.infoState.collectAsState()
    val phone = state.phone

    val config = LocalConfiguration.current
    // A rotation changes the configuration and recomposes with the new value, and that switches
    // between the Row and Column layouts below.
    val isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE

    // --- Orientación libre en Opciones de Reserva ---
    DisposableEffect(Unit) {
        // Keying the effect on Unit runs this once, when the screen enters composition; the empty
        // onDispose leaves the unspecified orientation in place after the screen leaves.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        onDispose { }
    }

    // The background image is drawn first so that every later child paints over it, and Crop fills
    // the screen without distortion.
    Box(modifier = Modifier.fillMaxSize()) {
        // Fondo
        Image(
            painter = painterResource(id = R.drawable.fondo_desplegable3),
            contentDescription = "Fondo",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // The caller's padding is applied only to the content layer, so the background still
        // reaches the screen edges.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(values)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                contentAlignment = Alignment.Center
            ) {
                if (isLandscape) {
                    // Equal weight(1f) splits the row width evenly between the two buttons, and
                    // fillMaxHeight(0.7f) gives each 70% of the available height.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(24.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The phone is passed as read from state at the last recomposition.
                        ReservaOptionButton(
                            text = stringResource(R.string.option_phone_appointment),
                            icon = R.drawable.telefono,
                            color = Color(0xFF1E8E3E),
                            modifier = Modifier.weight(1f).fillMaxHeight(0.7f),
                            onClick = {
                                llamarTelefono(context, phone)
                            }
                        )

                        ReservaOptionButton(
                            text = stringResource(R.string.option_online_appointment),
                            icon = R.drawable.calendario,
                            color = Color(0xFF303F9F),
                            modifier = Modifier.weight(1f).fillMaxHeight(0.7f),
                            onClick = {
                                navController.navigate("reserva")
                            }
                        )
                    }
                } else {
                    // The stacked buttons need a fixed 140 + 32 + 140 = 312dp of height, so
                    // vertical scrolling keeps both reachable on short screens.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        ReservaOptionButton(
                            text = stringResource(R.string.option_phone_appointment),
                            icon = R.drawable.telefono,
                            color = Color(0xFF1E8E3E), // Green
                            modifier = Modifier.fillMaxWidth().height(140.dp),
                            onClick = {
                                llamarTelefono(context, phone)
                            }
                        )

                        Spacer(modifier = Modifier.height(32.dp))

                        ReservaOptionButton(
                            text = stringResource(R.string.option_online_appointment),
                            icon = R.drawable.calendario,
                            color = Color(0xFF303F9F), // Indigo
                            modifier = Modifier.fillMaxWidth().height(140.dp),
                            onClick = {
                                navController.navigate("reserva")
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Wraps MonasteryButton with a 16dp rounded shape and the given container color. The icon and
 * label set white explicitly, so the black contentColor does not reach them.
 */
@Composable
fun ReservaOptionButton(
    text: String,
    icon: Int,
    color: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    MonasteryButton(
        onClick = onClick,
        modifier = modifier,
        enabled = true,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = color,
            contentColor = Color.Black
        )
    ) {
        // BoxWithConstraints exposes the height the button gives its content, so one composable
        // can adapt to both the fixed portrait height and the fractional landscape height.
        BoxWithConstraints(contentAlignment = Alignment.Center) {
            // Smaller icon when the button is short
            val iconSize = if (this.maxHeight < 100.dp) 48.dp else 80.dp
                
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = Color.White
                )
                
                // This fixed gap separates the icon from the label at either icon size.
                Spacer(modifier = Modifier.width(24.dp))
                
                // The label takes only the width it needs, and the Row centres it together with
                // the icon as one group.
                Text(
                    text = text,
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Serif,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
