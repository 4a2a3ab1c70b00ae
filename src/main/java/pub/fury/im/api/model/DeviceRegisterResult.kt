/*
 * Pairs a user id with an auth code and has no behavior.
 */
package pub.fury.im.api.model

class DeviceRegisterResult(val userId: Long, val authCode: String)
