package app.renvavan.sync

/** A store branch of the Nearby directory, also the stop of a planned trip. */
class AccountDetails(@JvmField val sortKey: String)
