/*
 * Asks the user to confirm deleting an image and is drawn only while visible is true. Confirming
 * runs the caller's action and then its dismiss callback.
 */
package com.caldato.monasterio.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.caldato.monasterio.R

@Composable
fun ConfirmDeleteImageDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    title: String = stringResource(R.string.image_delete_confirm_title),
    message: String = stringResource(R.string.image_delete_confirm_message)
) {
    // When hidden, nothing is composed, so the caller fully owns the shown state.
    if (!visible) return
    // The confirm button calls onConfirm before onDismiss, so the caller need not close the dialog
    // itself. The button uses the error colour.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = { onConfirm(); onDismiss() }, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)) { Text(stringResource(R.string.image_delete)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(title) },
        text = { Text(message) }
    )
}
