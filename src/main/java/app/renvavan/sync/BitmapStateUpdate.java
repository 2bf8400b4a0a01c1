package app.renvavan.sync;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Stores the held bitmap into target when run.
 */
public final class BitmapStateUpdate implements kotlin.jvm.functions.Function0 {
    public final /* synthetic */ int kind;
    public final Bitmap bitmap;
    public final androidx.compose.runtime.MutableState target;

    public /* synthetic */ BitmapStateUpdate(Bitmap bitmap, androidx.compose.runtime.MutableState mutableState, int i) {
        this.kind = i;
        this.bitmap = bitmap;
        this.target = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState mutableState = this.target;
        Bitmap bitmap = this.bitmap;
        // Every kind does the same thing: it writes bitmap into target and returns Unit.
        switch (i) {
            case 0:
                List list = OfferScreensKt.navItems;
                mutableState.setValue(bitmap);
                return unit;
            case 1:
                List list2 = OfferScreensKt.navItems;
                mutableState.setValue(bitmap);
                return unit;
            default:
                List list3 = OfferScreensKt.navItems;
                mutableState.setValue(bitmap);
                return unit;
        }
    }
}
