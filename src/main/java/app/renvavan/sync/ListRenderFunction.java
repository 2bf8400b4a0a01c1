/*
 * Composable lambda that calls OfferHelpers.MapSection with the captured list and title and the
 * Composer passed in; the second argument is unboxed but otherwise unused.
 */
package app.renvavan.sync;

import java.util.ArrayList;

public final class ListRenderFunction implements kotlin.jvm.functions.Function2 {
    public final /* synthetic */ int kind;
    public final ArrayList items;
    public final String title;

    /**
     * The third int argument is not stored anywhere.
     */
    public /* synthetic */ ListRenderFunction(ArrayList arrayList, String str, int i, int kind) {
        this.kind = kind;
        this.items = arrayList;
        this.title = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // Kind 0 and every other kind make the same call, so kind never changes the output; a null
        // second argument throws when unboxed above.
        switch (i) {
            case 0:
                OfferHelpers.MapSection(this.items, this.title, composer, S.b_2.w(1));
                return kotlin.Unit.INSTANCE;
            default:
                OfferHelpers.MapSection(this.items, this.title, composer, S.b_2.w(1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
