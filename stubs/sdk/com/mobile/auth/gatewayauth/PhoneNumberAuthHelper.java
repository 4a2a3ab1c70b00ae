// Stand-in for the one-key phone login SDK (a sign-in service): see README. Called members only.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private final TokenResultListener listener;
    private String sdkInfo;
    private AuthUIConfig uiConfig;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null || instance.listener != listener) instance = new PhoneNumberAuthHelper(listener);
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        this.sdkInfo = info;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    /** One-key login needs the carrier's network, which this machine has not. */
    public boolean checkEnvAvailable() {
        return false;
    }

    /** Asks the carrier for the phone's number; here it answers on the main looper that it cannot. */
    public void getLoginToken(Context context, int timeout) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onTokenFailed("{\"code\":\"600008\",\"msg\":\"no cellular network\"}"));
    }
}
