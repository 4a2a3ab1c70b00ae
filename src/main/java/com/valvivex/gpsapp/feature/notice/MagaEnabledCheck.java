/*
 * Supplies the maga flag for NoticeListController: invoke returns true only when UserStore.current
 * holds a profile whose maga field is set, and false when no profile is loaded.
 */
package com.valvivex.gpsapp.feature.notice;

import d0.t.b.a;
import d0.t.c.j;

import core.account.store.user.UserProfile;
import core.account.store.user.UserStore;

public final class MagaEnabledCheck extends j implements a {
    public static final MagaEnabledCheck INSTANCE = new MagaEnabledCheck();

    @Override
    public Object invoke() {
        UserProfile profile = UserStore.current;
        return Boolean.valueOf(profile != null && profile.maga);
    }

    public MagaEnabledCheck() {
        super(0);
    }
}
