package app.renvavan

/** A row of `mutations`: a change queued for the server, with the error of a refused attempt. */
data class PendingMutation(
  val key: String,
  val owner: String,
  val path: String,
  val method: String,
  val body: String,
  val error: String? = null,
)
