/*
 * Holds two untracked Compose lambda wrappers, built once when the class initializes, around
 * OfferDialogLambdas.blockU and OfferTextLambdas.SAVE_CUSTOM_STORE.
 */
package app.renvavan.sync;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ExtraFieldTable {
    public static final ComposableLambdaImpl blockU;
    public static final ComposableLambdaImpl saveCustomStoreText;

    static {
        blockU = new ComposableLambdaImpl(-520454209, false, OfferDialogLambdas.blockU);
        saveCustomStoreText = new ComposableLambdaImpl(-667358911, false, OfferTextLambdas.SAVE_CUSTOM_STORE);
    }
}
