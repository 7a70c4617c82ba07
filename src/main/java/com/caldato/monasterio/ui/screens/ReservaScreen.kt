/*
 * Collects a visit booking through four fields and checks them only when the button is pressed. It
 * then hands a prefilled message to whatever mail app handles a mailto address built from the
 * monastery email in InfoViewModel. Field values and their error resource ids live in remembered
 * state of ReservaScreen, and CampoReserva draws each field from them. The date comes only from a
 * DatePickerDialog shown while mostrarCalendario is true. Navigation to the confirmation route
 * happens only after the mail activity has been started.
 */
package com.caldato.monasterio.ui.screens

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.util.Patterns
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.caldato.monasterio.AppRoutes
import com.caldato.monasterio.R
import com.caldato.monasterio.ui.components.MonasteryButton
import com.caldato.monasterio.ui.theme.monasteryBlue
import com.caldato.monasterio.viewModels.InfoViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formulario de reserva online: nombre, correo, fecha y hora. Al confirmar abre la app de correo
 * con la reserva dirigida al correo del monasterio y pasa a la confirmación.
 */
@Composable
fun ReservaScreen(navController: NavController, viewModel: InfoViewModel) {
    // Cast to an Activity for the orientation, and used for strings, the mail intent and the
    // toast.
    val context = LocalContext.current
    // Read when the button is pressed, so the mailto address uses the latest monastery email.
    val info by viewModel.infoState.collectAsState()

    // Plain remember: the values live only while the screen stays in composition.
    var nombre by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var fecha by remember { mutableStateOf("") }
    var hora by remember { mutableStateOf("") }
    // Each error holds a string resource id to show under its field, or null when the field passed
    // its check.
    var errorNombre by remember { mutableStateOf<Int?>(null) }
    var errorEmail by remember { mutableStateOf<Int?>(null) }
    var errorFecha by remember { mutableStateOf<Int?>(null) }
    var errorHora by remember { mutableStateOf<Int?>(null) }
    // True while the date dialog is shown; tapping the disabled date field sets it, and both
    // dialog buttons clear it.
    var mostrarCalendario by remember { mutableStateOf(false) }

    // Orientación libre, como en las opciones de reserva
    DisposableEffect(Unit) {
        (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // DisposableEffect needs a dispose result; ReservaDisposable() is what runs when the
        // screen leaves composition.
        ReservaDisposable()
    }

    // The route gets no Scaffold padding, so the form starts below the top bar itself.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(TopAppBarDefaults.windowInsets)
            .padding(top = TopAppBarDefaults.TopAppBarExpandedHeight)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Fields show errors only after a confirm press, since the errors change only in the
        // button handler.
        CampoReserva(nombre, { nombre = it }, R.string.name_appointment, R.string.placeholdername_appointment, errorNombre)
        CampoReserva(email, { email = it }, R.string.email_appointment, R.string.placeholderemail_appointment, errorEmail,
            keyboardType = KeyboardType.Email)
        // The date is only picked from the calendar: the field is disabled and opens it on a tap.
        CampoReserva(fecha, {}, R.string.date_appointment, R.string.placeholderdate_appointment, errorFecha,
            modifier = Modifier.clickable { mostrarCalendario = true }, enabled = false)
        // Free text: the only check on the hour is that it is not blank.
        CampoReserva(hora, { hora = it }, R.string.hour_appointment, R.string.placeholderhour_appointment, errorHora)

        MonasteryButton(
            onClick = {
                errorNombre = when {
                    // All four errors are reassigned on each press, so a corrected field loses its
                    // old message. A name such as "Ana María" passes, while "Ana2" gets
                    // valid_name.
                    nombre.isBlank() -> R.string.compulsory_name
                    !nombre.all { it.isLetter() || it.isWhitespace() } -> R.string.valid_name
                    else -> null
                }
                errorEmail = when {
                    email.isBlank() -> R.string.compulsory_email
                    // Checked against the platform email pattern only after the blank check, so an
                    // empty field gets the compulsory message rather than the invalid one.
                    !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> R.string.valid_email
                    else -> null
                }
                errorFecha = if (fecha.isEmpty()) R.string.date_no_selected else null
                errorHora = if (hora.isBlank()) R.string.hour_no_selected else null
                if (listOf(errorNombre, errorEmail, errorFecha, errorHora).all { it == null }) {
                    // ACTION_SENDTO with a mailto URI limits the handlers to mail apps. The
                    // subject and body come from string resources, and the body is formatted with
                    // name, email, date and hour in that order.
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${info.email}")).apply {
                        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject))
                        putExtra(Intent.EXTRA_TEXT, context.getString(R.string.email_message, nombre, email, fecha, hora))
                    }
                    try {
                        // If no app handles the intent, startActivity throws before navigate runs,
                        // so the user stays on the filled form and sees the toast.
                        context.startActivity(intent)
                        // Reached as soon as the mail app opens; whether the message is then sent
                        // is not known here.
                        navController.navigate(AppRoutes.CONFIRMACION_RESERVA)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(context, context.getString(R.string.email_error), Toast.LENGTH_SHORT).show()
                    }
                }
            },
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = monasteryBlue),
            content = ComposableSingletonsReservaScreenKt.confirmButtonText
        )
    }

    // The picker state is remembered inside this branch, so it starts fresh, with no day selected,
    // each time the dialog opens.
    if (mostrarCalendario) {
        val estadoCalendario = rememberDatePickerState()
        DatePickerDialog(
            onDismissRequest = { mostrarCalendario = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        // The picker gives UTC midnight of the chosen day, so it is formatted in UTC.
                        estadoCalendario.selectedDateMillis?.let {
                            // For example, a day chosen as 5 March arrives as 00:00 UTC; formatted
                            // in a UTC-5 zone it would read 04/03, so UTC gives 05/03. With
                            // nothing selected the date is left as it was, and the dialog still
                            // closes.
                            fecha = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                                .format(Date(it))
                        }
                        mostrarCalendario = false
                    },
                    content = ComposableSingletonsReservaScreenKt.datePickerOkText
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { mostrarCalendario = false },
                    content = ComposableSingletonsReservaScreenKt.datePickerCancelText
                )
            }
        ) {
            DatePicker(state = estadoCalendario)
        }
    }
}

/** Un campo del formulario con su etiqueta, su ejemplo y, debajo, el error si lo hay. */
@Composable
private fun CampoReserva(
    value: String,
    onValueChange: (String) -> Unit,
    @StringRes label: Int,
    @StringRes placeholder: Int,
    @StringRes error: Int?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    // The caller's modifier comes first, so the date field's clickable spans the full width. The
    // supporting text slot is filled only when there is an error, so valid fields show nothing
    // below.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(stringResource(label)) },
        placeholder = { Text(stringResource(placeholder)) },
        isError = error != null,
        supportingText = error?.let { { Text(stringResource(it)) } },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        // The disabled date field keeps the normal colours: it is read-only, not unavailable.
        colors = OutlinedTextFieldDefaults.colors(
            disabledTextColor = MaterialTheme.colorScheme.onSurface,
            disabledLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
            disabledPlaceholderColor = MaterialTheme.colorScheme.onSurfaceVariant,
            disabledBorderColor = if (error != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.outline,
            disabledSupportingTextColor = MaterialTheme.colorScheme.error
        )
    )
}
