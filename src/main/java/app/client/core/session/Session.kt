package app.client.core.session

/** Who uses the app now. */
class Session(val sid: String?, val userId: Long?, val isVip: Boolean)

object SessionHolder {
    var current: Session? = null
}
