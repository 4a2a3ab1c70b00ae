/*
 * Opens a notice's message when its row asks for it. invoke takes no argument, reads the
 * controller's openMsg callback at call time and passes it the notice captured at construction; it
 * does nothing when no callback is set.
 */
package com.valvivex.gpsapp.feature.notice;

import d0.o;
import d0.t.b.a;
import d0.t.c.j;

import app.main.ui.common.notice.Notice;

public final class OpenMsgHandler extends j implements a<o> {
    public final Notice model;
    public final NoticeListController controller;

    @Override
    public o invoke() {
        d0.t.b.l<Notice, o> openMsg = this.controller.getOpenMsg();
        if (openMsg != null) {
            openMsg.N(this.model);
        }
        return o.a;
    }

    public OpenMsgHandler(int i, Notice notice, NoticeListController noticeListController) {
        super(0);
        this.model = notice;
        this.controller = noticeListController;
    }
}
