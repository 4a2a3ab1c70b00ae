/*
 * Pairs a sid with a user id and has no behavior.
 */
package pub.fury.im.api.model

class LoginResult(val sid: String, val userId: Long)
