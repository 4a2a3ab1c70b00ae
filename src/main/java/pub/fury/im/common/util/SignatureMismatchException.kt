package pub.fury.im.common.util

/** The app is signed with another key than its own. */
class SignatureMismatchException(signature: String) : SecurityException("signature mismatch: $signature")
