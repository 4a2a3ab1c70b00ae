package app.location

import android.util.Log

/** What the place page does once location is allowed: it only notes it. */
class PermissionGrantedCallback(private val fragment: NewPlaceFragment) : () -> Unit {
    override fun invoke() {
        Log.d(fragment.logTag, "All permission is grant!")
    }
}

/** What the place page does when location is refused: it only notes it. */
class PermissionDeniedCallback(private val fragment: NewPlaceFragment) : () -> Unit {
    override fun invoke() {
        Log.d(fragment.logTag, "some or all permission is insufficient!")
    }
}
