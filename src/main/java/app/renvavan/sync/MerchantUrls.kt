/*
 * Maps store keys to display names and home domains, works out which store a URL belongs to from
 * its host, and rebuilds that URL in a plain form. canonicalUrl uses findMerchant first. If the
 * URL belongs to the given store, it keeps the path and fragment and drops tracking query
 * parameters. Otherwise it returns the store's bare home page, or null when the key is unknown.
 */
package app.renvavan.sync

import java.net.URI
import java.net.URLDecoder
import java.util.Locale

object MerchantUrls {
    /**
     * Insertion order is kept, and it becomes the listing order in pickers.
     */
    private val merchantNames: LinkedHashMap<String, String> = linkedMapOf(
        "target" to "Target",
        "kohls" to "Kohl\u2019s",
        "bestbuy" to "Best Buy",
        "oldnavy" to "Old Navy",
        "gap" to "Gap",
        "cvs" to "CVS",
        "walgreens" to "Walgreens",
        "nike" to "Nike",
        "macys" to "Macy\u2019s",
        "sephora" to "Sephora",
        "homedepot" to "The Home Depot",
        "lowes" to "Lowe\u2019s"
    )

    /**
     * oldnavy.gap.com also ends in ".gap.com", so the sort order in findMerchant decides whether
     * it resolves to oldnavy or gap.
     */
    private val domainsByMerchant: Map<String, String> = mapOf<String, String>(
        "target" to "target.com",
        "kohls" to "kohls.com",
        "bestbuy" to "bestbuy.com",
        "oldnavy" to "oldnavy.gap.com",
        "gap" to "gap.com",
        "cvs" to "cvs.com",
        "walgreens" to "walgreens.com",
        "nike" to "nike.com",
        "macys" to "macys.com",
        "sephora" to "sephora.com",
        "homedepot" to "homedepot.com",
        "lowes" to "lowes.com"
    )

    fun canonicalUrl(raw: String, merchant: String): String? {
        if (findMerchant(raw) == merchant) {
            val uri = URI(raw.trim())
            val query = uri.rawQuery
            var cleanQuery: String? = null
            if (query != null) {
                val keptParams = mutableListOf<String>()
                val params = query.split("&").iterator()
                while (params.hasNext()) {
                    val param = params.next()
                    // Only the name is decoded and compared, and the kept text stays raw. A
                    // parameter with no "=" counts as its whole text as the name.
                    val name = URLDecoder.decode(param.substringBefore("="), "UTF-8")
                    val lowercase = name.lowercase(Locale.ROOT)
                    // Drop tracking parameters
                    if (!lowercase.startsWith("utm_")) {
                        // For example, with "UTM_Source=a&gclid=1&id=5" only "id=5" is kept.
                        val isClickId = setOf("gclid", "fbclid", "msclkid").contains(lowercase)
                        if (!isClickId) {
                            keptParams.add(param)
                        }
                    }
                }
                val keptQuery = keptParams.joinToString("&")
                // If every parameter was dropped, the result has no "?" at all.
                if (keptQuery.isNotEmpty()) {
                    cleanQuery = keptQuery
                }
            }
            // findMerchant has already matched the host, so it is not null here.
            val host = uri.host.lowercase(Locale.ROOT)
            var path = uri.rawPath
            if (path == null) {
                path = ""
            }
            val queryPart = if (cleanQuery == null) "" else "?$cleanQuery"
            val fragment = uri.rawFragment
            val fragmentPart = if (fragment == null) "" else "#$fragment"

            return "https://${host}${path}${queryPart}${fragmentPart}"
        }
        val domain = domainsByMerchant.get(merchant)
        return if (domain != null) "https://".plus(domain) else null
    }


    fun findMerchant(raw: String): String? {
        // A URI that fails to parse makes runCatching return null. The return null lines below
        // leave findMerchant directly, because runCatching is inline.
        return runCatching {
            val lowered = raw.trim().lowercase(Locale.ROOT)
            val uri = URI(lowered)
            // A port of -1 means none was given, so only https on the default or an explicit 443
            // port, with no user info, passes.
            if (!listOf(-1, 443).contains(uri.port) || uri.scheme != "https" || uri.userInfo != null) {
                return null
            }
            // Sister brands hosted under gap.com are excluded
            val excludedHosts = Regex(
                "(^|\\.)(bananarepublic|bananarepublicfactory|athleta)\\.gap\\.com$",
                RegexOption.IGNORE_CASE
            )
            // Without this check, athleta.gap.com would match gap.com as a subdomain.
            if (excludedHosts.containsMatchIn(uri.host ?: "")) {
                return null
            }
            domainsByMerchant.entries.sortedWith(EntryComparator(2)).firstOrNull { entry ->
                val host = uri.host
                host == entry.value || (host != null && host.endsWith("." + entry.value))
            }?.key
        }.getOrNull()
    }
    /**
     * Returns the stored map itself, not a copy.
     */
    fun getMerchantNames(): LinkedHashMap<String, String> = merchantNames
}
