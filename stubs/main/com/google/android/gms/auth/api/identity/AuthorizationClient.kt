// Stand-in for play-services-auth's AuthorizationClient (see Identity.kt): grants every request at once.
package com.google.android.gms.auth.api.identity

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Unlike Play services, where authorize may return a result that needs a consent PendingIntent and
 * revokeAccess revokes the grant, this stub grants every request at once and revokes nothing.
 */
class AuthorizationClient internal constructor(private val context: Context) {
    /** Grants [request]'s scopes: a completed task whose result holds an access token and needs no consent. */
    fun authorize(request: AuthorizationRequest): Task<AuthorizationResult> =
        Tasks.forResult(AuthorizationResult(accessToken(), request.requestedScopes.map { it.scopeUri }, null))

    /**
     * The result a consent screen hands back in [intent] (extra "accessToken", with "grantedScopes");
     * an intent without one is a cancelled consent, as Google reports it.
     */
    @Throws(ApiException::class)
    fun getAuthorizationResultFromIntent(intent: Intent?): AuthorizationResult {
        val token = intent?.getStringExtra(EXTRA_ACCESS_TOKEN) ?: throw ApiException(Status(CommonStatusCodes.CANCELED))
        return AuthorizationResult(token, intent.getStringArrayListExtra(EXTRA_GRANTED_SCOPES).orEmpty(), null)
    }

    /** Forgets the grant; there is nothing to tell here. */
    fun revokeAccess(request: RevokeAccessRequest): Task<Void?> = Tasks.forResult(null)

    companion object {
        const val EXTRA_ACCESS_TOKEN = "accessToken"
        const val EXTRA_GRANTED_SCOPES = "grantedScopes"

        /** The token every grant carries. */
        @JvmStatic
        fun accessToken(): String = System.getProperty("renvavan.google.access-token") ?: "stand-in-google-access-token"
    }
}
