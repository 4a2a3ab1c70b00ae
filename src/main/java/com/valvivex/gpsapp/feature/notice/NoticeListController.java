/*
 * Turns a list of Notice objects into Epoxy row models. buildModels walks the list with a position
 * counter, making a WatchNoticeModel for "watch" notices and a NoticeModel for every other type.
 * Each row gets handler objects that keep the notice and this controller. Those handlers look up
 * the matching callback field (onReadClick, openMsg, onInviteClick or onAuthAgreeOrNotClick) only
 * when a row fires, so the screen can set the callbacks through the setters even after the models
 * are built. Whether watch rows appear depends on the maga flag from MagaEnabledCheck, read
 * through magaLazy.
 */
package com.valvivex.gpsapp.feature.notice;

import com.airbnb.epoxy.TypedEpoxyController;

import d0.d;
import d0.o;
import d0.t.b.l;
import d0.t.b.p;
import d0.t.c.i_2;

import app.main.ui.common.notice.Notice;
import app.main.ui.common.notice.NoticeModel;
import app.main.ui.common.notice.WatchNoticeModel;
import e.j.a.b.c.q.b;

import java.util.List;

public final class NoticeListController extends TypedEpoxyController<List<Notice>> {
    /**
     * Callback fields start null; each handler checks for null before calling, so an unset
     * callback simply ignores clicks.
     */
    public l<? super Notice, o> onReadClick;
    public p<? super Notice, ? super Boolean, o> onAuthAgreeOrNotClick;
    public d0.t.b.l<? super Notice, o> openMsg;
    public final d magaLazy = b.X1(MagaEnabledCheck.INSTANCE);
    public p<? super Notice, ? super Boolean, o> onInviteClick;

    /**
     * Unboxes the magaLazy value to a primitive boolean for the watch-notice check in buildModels.
     */
    private final boolean getMaga() {
        return ((Boolean) this.magaLazy.getValue()).booleanValue();
    }

    public final l<Notice, o> getOnReadClick() {
        return (l<Notice, o>) this.onReadClick;
    }

    public final p<Notice, Boolean, o> getOnAuthAgreeOrNotClick() {
        return (p<Notice, Boolean, o>) this.onAuthAgreeOrNotClick;
    }

    public final d0.t.b.l<Notice, o> getOpenMsg() {
        return (d0.t.b.l<Notice, o>) this.openMsg;
    }

    public final p<Notice, Boolean, o> getOnInviteClick() {
        return (p<Notice, Boolean, o>) this.onInviteClick;
    }

    public final void setOnReadClick(l<? super Notice, o> onReadClick) {
        this.onReadClick = onReadClick;
    }

    public final void setOnAuthAgreeOrNotClick(p<? super Notice, ? super Boolean, o> onAuthAgreeOrNotClick) {
        this.onAuthAgreeOrNotClick = onAuthAgreeOrNotClick;
    }

    public final void setOpenMsg(d0.t.b.l<? super Notice, o> openMsg) {
        this.openMsg = openMsg;
    }

    public final void setOnInviteClick(p<? super Notice, ? super Boolean, o> onInviteClick) {
        this.onInviteClick = onInviteClick;
    }

    public void buildModels(List<Notice> list) {
        // A null list builds no models, leaving the controller empty.
        int i = 0;
        if (list != null) {
            for (Notice notice : list) {
                int i2 = i + 1;
                // The counter can only go negative through int overflow, and that case ends in an
                // exception instead of building a row.
                if (i < 0) {
                    b.k3();
                    throw null;
                } else if (i_2.b(notice.type, "watch")) {
                    // watch notices are only shown when the maga flag is set
                    if (getMaga()) {
                        WatchNoticeModel watchModel = new WatchNoticeModel();
                        int i3 = i;
                        // Receives the notice's list position. Because the counter also advances
                        // past skipped watch notices, positions match the input list: for example,
                        // [watch, info] with maga off builds one NoticeModel at position 1.
                        watchModel.P(new Number[]{i3});
                        String title = notice.title;
                        watchModel.G();
                        watchModel.title = title;
                        String content = notice.content;
                        watchModel.G();
                        watchModel.content = content;
                        boolean read = notice.read;
                        watchModel.G();
                        watchModel.read = read;
                        Long time = notice.time;
                        watchModel.G();
                        watchModel.time = time;
                        // Watch rows only wire the agree-or-not handler; no read, open or invite
                        // handlers are attached to them.
                        AuthAgreeClickHandler authAgreeClickHandler = new AuthAgreeClickHandler(i3, notice, this);
                        watchModel.G();
                        watchModel.onAuthAgreeOrNotClick = authAgreeClickHandler;
                        // addInternal adds the model to this controller's output in loop order.
                        addInternal(watchModel);
                        watchModel.v(this);
                    }
                } else {
                    // Every non-watch type, including sos and care_invited, uses this model; the
                    // type only changes the sos and careInvited flags set below.
                    NoticeModel noticeModel = new NoticeModel();
                    int i4 = i;
                    noticeModel.P(new Number[]{i4});
                    String title = notice.title;
                    noticeModel.G();
                    noticeModel.title = title;
                    String content = notice.content;
                    noticeModel.G();
                    noticeModel.content = content;
                    Long time = notice.time;
                    noticeModel.G();
                    noticeModel.time = time;
                    InviteClickHandler inviteClickHandler = new InviteClickHandler(i4, notice, this);
                    noticeModel.G();
                    noticeModel.onInviteClick = inviteClickHandler;
                    boolean read = notice.read;
                    noticeModel.G();
                    noticeModel.read = read;
                    // The read and open-message handlers take no argument; they pass only the
                    // captured notice to onReadClick or openMsg.
                    ReadClickHandler readClickHandler = new ReadClickHandler(i4, notice, this);
                    noticeModel.G();
                    noticeModel.onReadClick = readClickHandler;
                    OpenMsgHandler openMsgHandler = new OpenMsgHandler(i4, notice, this);
                    noticeModel.G();
                    noticeModel.openMsg = openMsgHandler;
                    int status = notice.status;
                    noticeModel.G();
                    noticeModel.status = status;
                    boolean sos = i_2.b(notice.type, "sos");
                    noticeModel.G();
                    noticeModel.sos = sos;
                    boolean careInvited = i_2.b(notice.type, "care_invited");
                    noticeModel.G();
                    noticeModel.careInvited = careInvited;
                    addInternal(noticeModel);
                    noticeModel.v(this);
                }
                // Advanced after both branches, including a skipped watch notice, so the counter
                // always equals the next notice's index.
                i = i2;
            }
        }
    }
}
