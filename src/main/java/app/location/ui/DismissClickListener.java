/*
 * Dismisses the dialog whose button was pressed, doing nothing for a null dialog; one stateless
 * shared instance serves every caller.
 */
package app.location.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) dialog.dismiss();
    }
}
