/*
 * Checks that both dialog key listeners return true only for the back key, with null view and
 * event, so they consume back and let enter and volume keys pass.
 */
package app.permission

import android.view.KeyEvent
import app.client.core.common.policy.PolicyDismissKeyListener
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class KeyListenersTest {

    @Test
    fun dialogKeyListenersConsumeOnlyBack() {
        for (listener in listOf(DismissKeyListener, PolicyDismissKeyListener)) {
            assertTrue(listener.onKey(null, KeyEvent.KEYCODE_BACK, null))
            assertFalse(listener.onKey(null, KeyEvent.KEYCODE_ENTER, null))
            assertFalse(listener.onKey(null, KeyEvent.KEYCODE_VOLUME_DOWN, null))
        }
    }
}
