/*
 * Reduces Gmail access to a single suspend request, so GmailImporter can be given an
 * implementation other than its default GmailClient.
 */
package app.renvavan.sync

import org.json.JSONObject

/**
 * Gmail's REST API as the importer ([GmailImporter]) uses it: one GET of [path] under
 * https://gmail.googleapis.com/gmail/v1/users/me/ with the [query] parameters and Google's access
 * token, answering the response's JSON. [GmailClient] is the real one.
 */
interface GmailApi {
    suspend fun request(accessToken: String, path: String, query: Map<String, String?>): JSONObject
}
