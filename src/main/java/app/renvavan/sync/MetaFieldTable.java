/*
 * Holds two untracked Compose lambda wrappers, created once at class initialization, around the
 * CLOSE and RESET_ZOOM blocks of OfferTextLambdas.
 */
package app.renvavan.sync;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class MetaFieldTable {
    public static final ComposableLambdaImpl closeText;
    public static final ComposableLambdaImpl resetZoomText;

    static {
        closeText = new ComposableLambdaImpl(-413795748, false, OfferTextLambdas.CLOSE);
        resetZoomText = new ComposableLambdaImpl(-2081662792, false, OfferTextLambdas.RESET_ZOOM);
    }
}
