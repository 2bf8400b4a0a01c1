// Stand-in for play-services-auth's RevokeAccessRequest (see Identity.kt): the account and scopes to give up.
package com.google.android.gms.auth.api.identity

import android.accounts.Account
import com.google.android.gms.common.api.Scope

class RevokeAccessRequest private constructor(val account: Account, val scopes: List<Scope>) {
    class Builder {
        private var account: Account? = null
        private var scopes: List<Scope> = emptyList()

        fun setAccount(account: Account): Builder = apply { this.account = account }

        fun setScopes(scopes: List<Scope>): Builder = apply { this.scopes = scopes.toList() }

        fun build(): RevokeAccessRequest = RevokeAccessRequest(requireNotNull(account) { "account is required" }, scopes)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
