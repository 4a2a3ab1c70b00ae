package app.main.common.feature.location.contact

/** A contact of the phone. */
class Contact(@JvmField val name: String, @JvmField val phone: String)
