package app.login

/** Parameters of the login route: a phone to fill in, and where the user came from. */
class LoginParams(val phone: String, val from: String)
