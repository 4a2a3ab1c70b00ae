package app.core.account.auth

/** How the user proves the phone at login: 0 is a texted code. */
object AuthTypeHolder {
    var authType: Int = 0
}
