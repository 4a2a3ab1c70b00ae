/*
 * Toggles a view between GONE and VISIBLE; show inverts its flag and calls hide.
 */
package core.view

import android.view.View

/** Hides the view (GONE) when [hidden], else shows it. */
fun View.hide(hidden: Boolean) {
    visibility = if (hidden) View.GONE else View.VISIBLE
}

/** Shows the view when [shown], else hides it (GONE). */
fun View.show(shown: Boolean) = hide(!shown)
