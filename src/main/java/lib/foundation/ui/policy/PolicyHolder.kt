/*
 * Builds a fresh Policy on each read; current is null while Prefs.config is null, and an unset key
 * reads as not accepted.
 */
package lib.foundation.ui.policy

import app.client.core.feature.Prefs

/** Whether the user has accepted the agreement and privacy policy (Prefs.config "agreement_agreed"). */
object PolicyHolder {
    class Policy(val isAccepted: Boolean)

    val current: Policy?
        get() = Prefs.config?.let { Policy(it.getBoolean("agreement_agreed", false)) }
}
