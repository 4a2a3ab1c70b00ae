package app.location;

import android.content.DialogInterface;

import app.location.ui.SelectPosOnMapFragment;
import pub.fury.platform.ui.Navigator;

public final class OpenSearchClickListener implements DialogInterface.OnClickListener {
    public final NewPlaceFragment host;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Always dismisses. The search screen opens only when the host has a navigator; with none,
        // the click just closes the dialog.
        if(dialog != null) {
            dialog.dismiss();
        }

        Navigator navigator = host.navigator();
        if(navigator != null) {
            navigator.push(new SelectPosOnMapFragment());
        }

    }

    public OpenSearchClickListener(NewPlaceFragment host) {
        this.host = host;
    }
}
