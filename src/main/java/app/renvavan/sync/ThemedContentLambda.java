/*
 * Composable lambda that forwards the repository, index and content, with the composer, to
 * OfferHelpers.FavoriteStoresSection.
 */
package app.renvavan.sync;

public final class ThemedContentLambda implements kotlin.jvm.functions.Function2 {
    public final PocketRepository owner;
    public final int index;
    public final kotlin.jvm.functions.Function2 content;

    public ThemedContentLambda(PocketRepository repository, int i, kotlin.jvm.functions.Function2 asyncStep, int i2) {
        this.owner = repository;
        this.index = i;
        this.content = asyncStep;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // The value passed on is computed from S.b_2.w(1), not taken from the incoming flags,
        // whose value is unused apart from the null check above.
        int changed = S.b_2.w(1);
        OfferHelpers.FavoriteStoresSection(this.owner, this.index, this.content, composer, changed);
        return kotlin.Unit.INSTANCE;
    }
}
