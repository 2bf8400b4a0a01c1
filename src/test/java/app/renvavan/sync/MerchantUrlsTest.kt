/*
 * Unit tests MerchantUrls without Android. findMerchant maps an https shop address to a merchant
 * id; it prefers the longest matching domain and rejects http, look-alike hosts and unlisted
 * subdomains. canonicalUrl lowercases the host, strips tracking parameters and forces https.
 */
package app.renvavan.sync

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MerchantUrlsTest {
    @Test fun merchantIsFoundFromItsShopUrlOnly() {
        assertEquals("target", MerchantUrls.findMerchant("https://www.target.com/p/lamp"))
        // oldnavy.gap.com matches both gap.com and oldnavy.gap.com: the longest domain wins.
        assertEquals("oldnavy", MerchantUrls.findMerchant("https://oldnavy.gap.com/browse"))
        assertEquals("gap", MerchantUrls.findMerchant("https://www.gap.com/"))
        assertNull(MerchantUrls.findMerchant("http://www.target.com/"))
        assertNull(MerchantUrls.findMerchant("https://nottarget.com/"))
        assertNull(MerchantUrls.findMerchant("https://athleta.gap.com/"))
    }

    @Test fun canonicalUrlDropsTrackingAndForcesHttps() {
        assertEquals("https://www.target.com/p/lamp?color=Red",
            MerchantUrls.canonicalUrl("https://WWW.Target.com/p/lamp?utm_source=x&color=Red&gclid=1", "target"))
        // An address on another host gives the merchant's home address instead.
        assertEquals("https://kohls.com", MerchantUrls.canonicalUrl("https://example.com/", "kohls"))
    }
}
