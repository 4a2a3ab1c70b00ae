/*
 * Forwards an invite choice from a notice row. N casts its argument to Boolean and hands it,
 * together with the captured notice, to the controller's onInviteClick callback.
 */
package com.valvivex.gpsapp.feature.notice;

import d0.o;
import d0.t.b.l;
import d0.t.b.p;
import d0.t.c.i_2;
import d0.t.c.j;

import app.main.ui.common.notice.Notice;

public final class InviteClickHandler extends j implements l {
    public final Notice model;
    public final NoticeListController controller;

    @Override
    public Object N(Object obj) {
        Boolean bool = (Boolean) obj;
        // Fetched on each call rather than at construction, so replacing the controller's callback
        // takes effect for rows already built; a null callback makes the click a no-op.
        p<Notice, Boolean, o> onInviteClick = this.controller.getOnInviteClick();
        if (onInviteClick != null) {
            Notice notice = this.model;
            i_2.c(bool, "it");
            onInviteClick.G(notice, bool);
        }
        return o.a;
    }

    public InviteClickHandler(int i, Notice notice, NoticeListController noticeListController) {
        super(1);
        this.model = notice;
        this.controller = noticeListController;
    }
}
