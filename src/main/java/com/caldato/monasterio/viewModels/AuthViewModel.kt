package com.caldato.monasterio.viewModels

import androidx.lifecycle.ViewModel
import com.caldato.monasterio.R
import com.caldato.monasterio.auth.SignInService
import com.caldato.monasterio.auth.SignedInUser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Sign-in state of the app through the sign-in service; `currentUser` is null when signed out.
 */
class AuthViewModel : ViewModel() {
    /**
     * This is the service's own flow, so every instance sees the same user.
     */
    val currentUser: StateFlow<SignedInUser?> = SignInService.currentUser

    private val _signInError = MutableStateFlow<Int?>(null)
    /** The string of the last refused sign-in (empty password or bad e-mail), null otherwise. */
    val signInError: StateFlow<Int?> = _signInError

    fun signIn(email: String, password: String) {
        _signInError.value = when {
            // Any exception from the service counts as a refusal. An empty password is reported
            // first, and every other failure is reported as a bad e-mail.
            runCatching { SignInService.signIn(email, password) }.isSuccess -> null
            password.isEmpty() -> R.string.error_required_field
            else -> R.string.valid_email
        }
    }

    fun signOut() {
        SignInService.signOut()
    }
}
