/*
 * Holds seven untracked Compose lambda wrappers, built once in the static initializer: three wrap
 * OfferDialogLambdas blocks and four wrap OfferTextLambdas text constants.
 */
package app.renvavan.sync;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class SyncFieldTable {
    public static final ComposableLambdaImpl blockV;
    public static final ComposableLambdaImpl blockW;
    public static final ComposableLambdaImpl blockX;
    public static final ComposableLambdaImpl backText;
    public static final ComposableLambdaImpl forwardText;
    public static final ComposableLambdaImpl clearSessionText;
    public static final ComposableLambdaImpl copyCodeText;

    static {
        blockV = new ComposableLambdaImpl(-617854908, false, OfferDialogLambdas.blockV);
        blockW = new ComposableLambdaImpl(1336231381, false, OfferDialogLambdas.blockW);
        blockX = new ComposableLambdaImpl(1475236620, false, OfferDialogLambdas.blockX);
        backText = new ComposableLambdaImpl(-307333509, false, OfferTextLambdas.BACK);
        forwardText = new ComposableLambdaImpl(1113566130, false, OfferTextLambdas.FORWARD);
        clearSessionText = new ComposableLambdaImpl(654930611, false, OfferTextLambdas.CLEAR_SESSION);
        // copyCodeText wraps OfferTextLambdas.COPY_CODE, a different block from the
        // WalletActionLambda.copyCode behind ProtoFieldTable.copyCode, so swapping them changes
        // what renders.
        copyCodeText = new ComposableLambdaImpl(-1044063735, false, OfferTextLambdas.COPY_CODE);
    }
}
