/*
 * Builds one SystemNoticeModel per SystemNotice in list order, copying read, title and time from
 * each notice and handing the model to addInternal; a null list yields no rows.
 */
package com.valvivex.gpsapp.feature.notice;

import com.airbnb.epoxy.TypedEpoxyController;

import app.main.ui.common.notice.SystemNotice;
import app.main.ui.common.notice.SystemNoticeModel;
import e.j.a.b.c.q.b;

import java.util.List;

public final class SystemNoticeListController extends TypedEpoxyController<List<SystemNotice>> {
    public void buildModels(List<SystemNotice> list) {
        int i = 0;
        if (list != null) {
            for (SystemNotice notice : list) {
                int i2 = i + 1;
                // The counter, passed to model.a, only goes negative after int overflow, which
                // ends in an exception instead of building a row.
                if (i < 0) {
                    b.k3();
                    throw null;
                }
                SystemNoticeModel model = new SystemNoticeModel();
                model.a(i);
                model.read(notice.read);
                model.title(notice.title);
                model.time(notice.time);
                addInternal(model);
                model.v(this);
                i = i2;
            }
        }
    }
}
