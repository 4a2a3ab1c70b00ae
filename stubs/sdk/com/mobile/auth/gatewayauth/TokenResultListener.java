// Stand-in for the one-key phone login SDK (a sign-in service): see README. Called members only.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
