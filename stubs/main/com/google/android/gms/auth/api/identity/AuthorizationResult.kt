// Stand-in for play-services-auth's AuthorizationResult (see Identity.kt): the access token and granted scopes,
// or the PendingIntent of a consent screen still to show.
package com.google.android.gms.auth.api.identity

import android.app.PendingIntent

class AuthorizationResult(
    val accessToken: String?,
    val grantedScopes: List<String>,
    val pendingIntent: PendingIntent?,
) {
    /**
     * Always null, even where offline access was requested.
     */
    val serverAuthCode: String? get() = null

    fun hasResolution(): Boolean = pendingIntent != null
}
