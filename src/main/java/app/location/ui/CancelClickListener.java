/*
 * Dialog button handler that dismisses whichever dialog it is called for and ignores a null
 * dialog; the shared instance holds no state.
 */
package app.location.ui;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener instance = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) dialog.dismiss();
    }
}
