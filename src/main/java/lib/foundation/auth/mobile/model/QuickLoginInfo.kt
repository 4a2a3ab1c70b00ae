package lib.foundation.auth.mobile.model

/** What the one-key login SDK hands over: the token and its session. */
class QuickLoginInfo(val token: String, val session: String?)
