package app.location.ui;

import android.content.DialogInterface;

import app.payment.vip.VipFragment;
import e.j.a.b.c.q.b;
import i.a.f.f.g;

public final class PositionConfirmListener implements DialogInterface.OnClickListener {
    public final SelectPosFragment owner;

    public PositionConfirmListener(SelectPosFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first. VipFragment opens only when owner.y() is not null.
        if (dialog != null) dialog.dismiss();
        g host = owner.y();
        if (host != null) b.x2(host, new VipFragment(), null, 2, null);
    }
}
