/*
 * A single callback with no arguments, so an implementing page cannot tell which request it
 * answers.
 */
package app.permission

/** A page told when its permissions are allowed. */
interface PermissionCallback {
    fun onAllowed()
}
