package app.location;

import android.content.DialogInterface;

import app.ui.search.OpenSearchActivity;

public final class OpenSearchClickListener implements DialogInterface.OnClickListener {
    public final PlaceDialogHost host;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Always dismisses. The search screen opens only when the host returns a session; with no
        // session, the click just closes the dialog.
        if(dialog != null) {
            dialog.dismiss();
        }

        i.a.f.f.g session = host.getSession();
        if(session != null) {
            e.j.a.b.c.q.b.P2(session, new OpenSearchActivity(), false, null, 6, null);
        }

    }

    public OpenSearchClickListener(PlaceDialogHost host) {
        this.host = host;
    }
}
