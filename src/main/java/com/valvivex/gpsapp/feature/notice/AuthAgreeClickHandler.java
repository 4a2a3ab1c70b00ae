/*
 * Forwards an agree-or-not choice from a watch notice row to the owning NoticeListController. N
 * receives a Boolean and passes it, with the notice captured at construction, to the controller's
 * onAuthAgreeOrNotClick callback.
 */
package com.valvivex.gpsapp.feature.notice;

import d0.o;
import d0.t.b.l;
import d0.t.b.p;
import d0.t.c.i_2;
import d0.t.c.j;

import app.main.ui.common.notice.Notice;

public final class AuthAgreeClickHandler extends j implements l {
    public final Notice model;
    public final NoticeListController controller;

    @Override
    public Object N(Object obj) {
        Boolean bool = (Boolean) obj;
        // The callback is looked up at click time, so one set after buildModels still receives the
        // event; when none is set, the click is dropped.
        p<Notice, Boolean, o> onAuthAgreeOrNotClick = this.controller.getOnAuthAgreeOrNotClick();
        if (onAuthAgreeOrNotClick != null) {
            Notice notice = this.model;
            i_2.c(bool, "it");
            onAuthAgreeOrNotClick.G(notice, bool);
        }
        return o.a;
    }

    public AuthAgreeClickHandler(int i, Notice notice, NoticeListController noticeListController) {
        super(1);
        this.model = notice;
        this.controller = noticeListController;
    }
}
