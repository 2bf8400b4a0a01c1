package app.renvavan.sync;

public final class GmailApiException extends Exception {
    public final int statusCode;

    public GmailApiException(int statusCode, String reason) {
        // 401 and 403 are checked before the 429-or-5xx rule. reason is compared only for 403, and a
        // null reason throws there. Other codes, such as 404, get a generic text that includes the
        // code.
        super(statusCode == 401 ? "Gmail permission expired. Tap Reconnect Gmail." : statusCode == 403 && reason.equals("accessNotConfigured") ? "RenvaVan\u2019s Gmail registration is not enabled yet. This is an app publisher setup issue." : statusCode == 403 ? "Google declined Gmail access. Reconnect Gmail to review permission." : statusCode == 429 || statusCode >= 500 ? "Gmail is temporarily unavailable. Your saved coupons are safe; scanning will retry." : "Could not read this Gmail message (" + statusCode + "). Please try again.");
        this.statusCode = statusCode;
    }
}
