package app.renvavan.sync;

import android.content.Context;
import android.net.Uri;

/**
 * Kind 0 opens the source message in Gmail; any other kind copies the coupon code.
 */
public final class ShareAction implements kotlin.jvm.functions.Function0 {
    public final /* synthetic */ int kind;
    public final Context context;
    public final Coupon source;

    public /* synthetic */ ShareAction(Context context, Coupon coupon, int i) {
        this.kind = i;
        this.context = context;
        this.source = coupon;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj;
        switch (this.kind) {
            case 0:
                Coupon coupon = this.source;
                StringBuilder sb = new StringBuilder("https://mail.google.com/mail/?authuser=");
                org.json.JSONObject jsonObject = coupon.json;
                // optString yields an empty string when the key is absent, so the link is still
                // built.
                String optString = jsonObject.optString("sourceEmail");
                sb.append(Uri.encode(optString));
                sb.append("#all/");
                String optString2 = jsonObject.optString("sourceMessageId");
                // Each part is encoded, so a message id like abc/1 becomes abc%2F1.
                sb.append(Uri.encode(optString2));
                OfferHelpers.openMerchantLink(this.context, sb.toString());
                obj = kotlin.Unit.INSTANCE;
                break;
            default:
                OfferHelpers.copyCouponCode(this.context, this.source.getCode());
                obj = kotlin.Unit.INSTANCE;
                break;
        }
        return obj;
    }
}
