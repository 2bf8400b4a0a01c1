// Stand-in for play-services-auth's AuthorizationRequest (see Identity.kt): the scopes and account asked for.
package com.google.android.gms.auth.api.identity

import android.accounts.Account
import com.google.android.gms.common.api.Scope

class AuthorizationRequest private constructor(
    val requestedScopes: List<Scope>,
    val account: Account?,
    val serverClientId: String?,
) {
    class Builder {
        private var scopes: List<Scope> = emptyList()
        private var account: Account? = null
        private var serverClientId: String? = null

        fun setRequestedScopes(requestedScopes: List<Scope>): Builder = apply { scopes = requestedScopes.toList() }

        fun setAccount(account: Account): Builder = apply { this.account = account }

        fun requestOfflineAccess(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }

        fun build(): AuthorizationRequest {
            require(scopes.isNotEmpty()) { "requestedScopes cannot be null or empty" }
            return AuthorizationRequest(scopes, account, serverClientId)
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
