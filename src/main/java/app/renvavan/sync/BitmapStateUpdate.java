/*
 * Defers writing one Bitmap into a Compose MutableState: invoke() stores the captured bitmap into
 * target and returns Unit, so the object can be passed anywhere a no-argument Kotlin function is
 * expected.
 */
package app.renvavan.sync;

import android.graphics.Bitmap;

public final class BitmapStateUpdate implements kotlin.jvm.functions.Function0 {
    public final /* synthetic */ int kind;
    public final Bitmap bitmap;
    public final androidx.compose.runtime.MutableState target;

    public /* synthetic */ BitmapStateUpdate(Bitmap bitmap, androidx.compose.runtime.MutableState target, int kind) {
        this.kind = kind;
        this.bitmap = bitmap;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState target = this.target;
        Bitmap bitmap = this.bitmap;
        // Every kind value, including any other than 0 and 1, takes the same action, so kind never
        // changes what is written, and a null bitmap is stored as null.
        switch (kind) {
            case 0:
                target.setValue(bitmap);
                return unit;
            case 1:
                target.setValue(bitmap);
                return unit;
            default:
                target.setValue(bitmap);
                return unit;
        }
    }
}
