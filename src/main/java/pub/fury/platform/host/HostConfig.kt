/*
 * Holds hooks ApiClient uses: it reads sidProvider on every request and calls logoutHandler on a
 * 401.
 */
package pub.fury.platform.host

/** How the app talks to its hosts: where the sid comes from and what a lost login does. */
object HostConfig {
    var testMode: Boolean = false
    var sidProvider: (suspend () -> String?)? = null
    var logoutHandler: (suspend () -> Unit)? = null
}
