/*
 * Button handler that just dismisses the clicked dialog, skipping a null one; the shared INSTANCE
 * can serve any number of dialogs.
 */
package app.location;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
