package app.renvavan.sync;

public final class GmailApiException extends Exception {
    public final int statusCode;

    public GmailApiException(int i, String str) {
        // 401 and 403 are checked before the 429-or-5xx rule. str is compared only for 403, and a
        // null str throws there. Other codes, such as 404, get a generic text that includes the
        // code.
        super(i == 401 ? "Gmail permission expired. Tap Reconnect Gmail." : i == 403 && str.equals("accessNotConfigured") ? "RenvaVan\u2019s Gmail registration is not enabled yet. This is an app publisher setup issue." : i == 403 ? "Google declined Gmail access. Reconnect Gmail to review permission." : i == 429 || i >= 500 ? "Gmail is temporarily unavailable. Your saved coupons are safe; scanning will retry." : "Could not read this Gmail message (" + i + "). Please try again.");
        this.statusCode = i;
    }
}
