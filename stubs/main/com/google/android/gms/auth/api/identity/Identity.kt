// Stand-in for Google Identity Services' authorization (play-services-auth), which is a Google sign-in service
// and is not served here at a usable version. It covers only the calls the app makes (Identity.getAuthorizationClient,
// AuthorizationClient.authorize / getAuthorizationResultFromIntent / revokeAccess, AuthorizationRequest,
// AuthorizationResult, RevokeAccessRequest) and grants every request at once: the result carries an access token
// and no consent PendingIntent. The token is the system property "renvavan.google.access-token" (default
// "stand-in-google-access-token"); the Gmail API stub accepts it as the Bearer token of the Gmail calls.
package com.google.android.gms.auth.api.identity

import android.app.Activity
import android.content.Context

object Identity {
    @JvmStatic
    fun getAuthorizationClient(context: Context): AuthorizationClient = AuthorizationClient(context.applicationContext ?: context)

    @JvmStatic
    fun getAuthorizationClient(activity: Activity): AuthorizationClient = AuthorizationClient(activity.applicationContext ?: activity)
}
