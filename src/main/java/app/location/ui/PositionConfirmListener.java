package app.location.ui;

import android.content.DialogInterface;

import app.payment.vip.VipFragment;
import pub.fury.platform.ui.Navigator;

public final class PositionConfirmListener implements DialogInterface.OnClickListener {
    public final SelectPosOnMapFragment owner;

    public PositionConfirmListener(SelectPosOnMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first. VipFragment opens only when owner.navigator() is not null.
        if (dialog != null) dialog.dismiss();
        Navigator host = owner.navigator();
        if (host != null) host.push(new VipFragment());
    }
}
