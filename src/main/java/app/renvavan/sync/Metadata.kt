/*
 * Holds one named text value belonging to an owner, as saved through the DAO.
 */
package app.renvavan.sync

data class Metadata(
    val owner: String,
    val name: String,
    val body: String
)
