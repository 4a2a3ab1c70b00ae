/*
 * Relays a read click from a notice row. invoke fetches the controller's onReadClick callback when
 * called, not when built, and passes it the stored notice; with no callback set, the click has no
 * effect.
 */
package com.valvivex.gpsapp.feature.notice;

import d0.o;
import d0.t.b.a;
import d0.t.c.j;

import app.main.ui.common.notice.Notice;

public final class ReadClickHandler extends j implements a<o> {
    public final Notice model;
    public final NoticeListController controller;

    @Override
    public o invoke() {
        d0.t.b.l<Notice, o> onReadClick = this.controller.getOnReadClick();
        if (onReadClick != null) {
            onReadClick.N(this.model);
        }
        return o.a;
    }

    public ReadClickHandler(int i, Notice notice, NoticeListController noticeListController) {
        super(0);
        this.model = notice;
        this.controller = noticeListController;
    }
}
