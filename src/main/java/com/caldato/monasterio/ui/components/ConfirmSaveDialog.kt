/*
 * Asks the user to confirm a save and is drawn only while visible is true. Unlike the delete
 * dialog, confirming does not also dismiss it.
 */
package com.caldato.monasterio.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.caldato.monasterio.R

@Composable
fun ConfirmSaveDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    title: String = stringResource(R.string.confirm_save_title),
    message: String = stringResource(R.string.confirm_save_message)
) {
    if (!visible) return
    // The confirm button calls only onConfirm, so the caller must set visible to false itself.
    // Tapping outside, pressing back or choosing Cancel all call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { Button(onClick = onConfirm) { Text(stringResource(R.string.confirm_save_button)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.confirm_cancel_button)) } },
        title = { Text(title) },
        text = { Text(message) }
    )
}
