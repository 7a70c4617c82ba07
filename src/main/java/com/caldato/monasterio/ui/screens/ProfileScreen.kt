/*
 * Switches between a sign-in form and a signed-in view by observing AuthViewModel's current user.
 * Signing in or out only calls the view model, and the screen follows when currentUser changes. A
 * sign-in error from the view model is shown as a string resource under the fields.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.viewModels.AuthViewModel

/**
 * Perfil: sin sesión, el formulario de acceso; con sesión, el correo del usuario y el cierre de sesión.
 */
@Composable
fun ProfileScreen(authViewModel: AuthViewModel) {
    val usuario by authViewModel.currentUser.collectAsState()
    // Holds a string resource id, or null when there is nothing to show.
    val errorAcceso by authViewModel.signInError.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Copied to a local so the null check smart-casts, which the delegated property does not
        // allow.
        val actual = usuario
        if (actual == null) {
            // Remembered inside this branch, so the typed email and password are dropped once a
            // user appears, and the form starts empty after sign-out.
            var email by remember { mutableStateOf("") }
            var password by remember { mutableStateOf("") }
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletonsProfileScreenKt.emailLabel,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            )
            // The mask changes only what is drawn; password keeps the real characters.
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletonsProfileScreenKt.passwordLabel,
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
            )
            // Shown only while the view model reports an error, in the theme's error colour.
            errorAcceso?.let {
                Text(stringResource(it), color = MaterialTheme.colorScheme.error)
            }
            // Sends the fields exactly as typed; no check is made here.
            Button(
                onClick = { authViewModel.signIn(email, password) },
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsProfileScreenKt.loginButtonText
            )
        } else {
            Text(actual.email, style = MaterialTheme.typography.titleMedium)
            // Once signOut clears currentUser, this branch is replaced by the sign-in form.
            Button(
                onClick = { authViewModel.signOut() },
                content = ComposableSingletonsProfileScreenKt.logoutButtonContent
            )
        }
    }
}
