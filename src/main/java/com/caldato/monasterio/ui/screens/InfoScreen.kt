package com.caldato.monasterio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.R
import com.caldato.monasterio.ui.components.ConfirmSaveDialog
import com.caldato.monasterio.ui.components.EditableText
import com.caldato.monasterio.viewModels.InfoViewModel

/**
 * Información general del monasterio. En modo edición los campos se editan; al salir de él se
 * pide confirmación antes de guardar, y si no se confirma se descartan los cambios.
 */
@Composable
fun InfoScreen(viewModel: InfoViewModel, isEditMode: Boolean) {
    // `edicion` starts as the info at first composition. It is a draft only: nothing reaches the
    // view model until the dialog is confirmed.
    val info by viewModel.infoState.collectAsState()
    var edicion by remember { mutableStateOf(info) }
    // This holds the previous mode, so the effect can tell a real exit from edit mode from a first
    // composition that starts in view mode.
    var estabaEditando by remember { mutableStateOf(isEditMode) }
    var confirmarGuardado by remember { mutableStateOf(false) }

    // This runs once at start and on every mode change. Entering edit mode refreshes the draft
    // from the latest info. Leaving it opens the confirmation instead of saving directly.
    LaunchedEffect(isEditMode) {
        if (isEditMode) edicion = info
        else if (estabaEditando) confirmarGuardado = true
        // This must come after the checks above, which compare against the previous mode.
        estabaEditando = isEditMode
    }

    // While the dialog is open the edits stay on screen, so the user sees what will be saved.
    val mostrada = if (isEditMode || confirmarGuardado) edicion else info

    // The route gets no Scaffold padding, so the content starts below the top bar itself.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(TopAppBarDefaults.windowInsets)
            .padding(top = TopAppBarDefaults.TopAppBarExpandedHeight)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Apartado(R.string.general_info)
        EditableText(textMap = mostrada.mainContent, editable = isEditMode,
            onTextMapChange = { edicion = edicion.copy(mainContent = it) })
        Apartado(R.string.info_hours)
        EditableText(textMap = mostrada.hours, editable = isEditMode,
            onTextMapChange = { edicion = edicion.copy(hours = it) })
        Apartado(R.string.info_location)
        EditableText(text = mostrada.location, editable = isEditMode,
            onTextChange = { edicion = edicion.copy(location = it) })
        Apartado(R.string.email_data)
        EditableText(text = mostrada.email, editable = isEditMode,
            onTextChange = { edicion = edicion.copy(email = it) })
        Apartado(R.string.phone_data)
        EditableText(text = mostrada.phone, editable = isEditMode,
            onTextChange = { edicion = edicion.copy(phone = it) })
    }

    // Dismissing only closes the dialog. The screen then shows the stored info again, and the next
    // entry into edit mode overwrites the draft, so the edits are lost.
    ConfirmSaveDialog(
        visible = confirmarGuardado,
        onDismiss = { confirmarGuardado = false },
        onConfirm = {
            viewModel.saveInfo(edicion)
            confirmarGuardado = false
        }
    )
}

/** Título de un apartado de la información. */
@Composable
private fun Apartado(titulo: Int) {
    Text(stringResource(titulo), style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 8.dp))
}
