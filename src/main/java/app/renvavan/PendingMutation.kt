/*
 * A value class for one queued server change, with custom equality over all six fields.
 */
package app.renvavan

/** A row of `mutations` (key, owner, path, method, body, error): a change queued for the server, with the error of a refused attempt. */
class PendingMutation(
  val id: String,
  val owner: String,
  val path: String,
  val method: String,
  bodyJson: String,
  val error: String? = null,
) {
  val body: String = bodyJson

  /**
   * Copies every field except error, which is replaced; passing null clears a recorded error.
   */
  fun copy(error: String?) = PendingMutation(id, owner, path, method, body, error)

  override fun equals(other: Any?) =
    other is PendingMutation && other.id == id && other.owner == owner && other.path == path && other.method == method && other.body == body && other.error == error

  /**
   * Hashing on id alone stays consistent with equals, because two equal mutations always share an
   * id.
   */
  override fun hashCode() = id.hashCode()
}
