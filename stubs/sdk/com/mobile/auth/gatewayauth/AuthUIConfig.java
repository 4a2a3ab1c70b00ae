// Stand-in for the one-key phone login SDK (a sign-in service): see README. Called members only;
// the stand-in shows no UI, so the settings are only kept.
package com.mobile.auth.gatewayauth;

import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public final class AuthUIConfig {
    public final Map<String, Object> settings;

    private AuthUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static final class Builder {
        private final Map<String, Object> settings = new HashMap<>();

        private Builder put(String key, Object value) {
            settings.put(key, value);
            return this;
        }

        public Builder setNavColor(int color) { return put("navColor", color); }

        public Builder setLogoImgPath(String path) { return put("logoImgPath", path); }

        public Builder setLogoScaleType(ImageView.ScaleType type) { return put("logoScaleType", type); }

        public Builder setLogBtnText(String text) { return put("logBtnText", text); }

        public Builder setLogBtnTextColor(int color) { return put("logBtnTextColor", color); }

        public Builder setAppPrivacyOne(String name, String url) { return put("privacyOne", name + " " + url); }

        public Builder setAppPrivacyTwo(String name, String url) { return put("privacyTwo", name + " " + url); }

        public Builder setAppPrivacyColor(int base, int color) { return put("privacyColor", base + "," + color); }

        public Builder setProtocolLayoutGravity(int gravity) { return put("protocolGravity", gravity); }

        public Builder setSloganText(String text) { return put("sloganText", text); }

        public Builder setStatusBarColor(int color) { return put("statusBarColor", color); }

        public Builder setLightColor(boolean light) { return put("lightColor", light); }

        public Builder setPrivacyState(boolean state) { return put("privacyState", state); }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(settings));
        }
    }
}
