// Local stand-in for the hosted sign-in service: it checks nothing remotely and keeps the
// signed-in user in memory for the life of the process.
package com.caldato.monasterio.auth

import android.util.Patterns
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A signed-in user of the sign-in service. */
data class SignedInUser(val email: String)

/** Signs in a well-formed e-mail with a non-empty password; sign-out clears the user. */
object SignInService {
    private val user = MutableStateFlow<SignedInUser?>(null)

    /** The signed-in user, null when signed out. */
    val currentUser: StateFlow<SignedInUser?> = user

    /** Returns the user, or fails with IllegalArgumentException for a bad e-mail or an empty password. */
    fun signIn(email: String, password: String): SignedInUser {
        require(Patterns.EMAIL_ADDRESS.matcher(email).matches() && password.isNotEmpty()) { "Bad credentials" }
        return SignedInUser(email).also { user.value = it }
    }

    fun signOut() {
        user.value = null
    }
}
