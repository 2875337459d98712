/*
 * The default bodies let implementers override only the call they need.
 */
package app.ui.onboarding.screens

/** A login screen that its host can dismiss or send back; both do nothing unless overridden. */
interface LoginDismissable {
    fun onLoginDismissed() {}
    fun onBackRequested() {}
}
