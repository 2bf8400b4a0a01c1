/*
 * Click action over a Coupon and a Context. Kind 0 builds a Gmail web address from the coupon
 * JSON's sourceEmail and sourceMessageId and opens it with OfferHelpers.openMerchantLink. Any
 * other kind copies the coupon's code through OfferHelpers.copyCouponCode. Both paths return Unit.
 */
package app.renvavan.sync;

import android.content.Context;
import android.net.Uri;

public final class ShareAction implements kotlin.jvm.functions.Function0 {
    public final /* synthetic */ int kind;
    public final Context context;
    public final Coupon source;

    public /* synthetic */ ShareAction(Context context, Coupon coupon, int kind) {
        this.kind = kind;
        this.context = context;
        this.source = coupon;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                Coupon coupon = this.source;
                StringBuilder sb = new StringBuilder("https://mail.google.com/mail/?authuser=");
                org.json.JSONObject jsonObject = coupon.json;
                String sourceEmail = jsonObject.optString("sourceEmail");
                sb.append(Uri.encode(sourceEmail));
                sb.append("#all/");
                String sourceMessageId = jsonObject.optString("sourceMessageId");
                sb.append(Uri.encode(sourceMessageId));
                OfferHelpers.openMerchantLink(this.context, sb.toString());
                result = kotlin.Unit.INSTANCE;
                break;
            default:
                OfferHelpers.copyCouponCode(this.context, this.source.getCode());
                result = kotlin.Unit.INSTANCE;
                break;
        }
        return result;
    }
}
