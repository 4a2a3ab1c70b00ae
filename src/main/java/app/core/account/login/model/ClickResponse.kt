package app.core.account.login.model

import pub.fury.im.api.model.LoginResult

/** The server's answer to a one-key login: the new session, as for any login. */
typealias ClickResponse = LoginResult
