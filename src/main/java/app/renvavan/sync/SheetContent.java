/*
 * Composable content lambda for a sheet button. It keeps one SheetConfirmAction as the click
 * handler and passes it, with SheetButtonContent.content, to P.n2_2.n. The action is rebuilt only
 * when one of the checked inputs changes, and it receives all eight captured values.
 */
package app.renvavan.sync;

import android.content.Context;

public final class SheetContent implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.runtime.MutableState sheetState;
    public final kotlin.jvm.functions.Function2 runAction;
    public final Context context;
    public final androidx.activity.compose.ManagedActivityResultLauncher imagePicker;
    public final GmailImporter importer;
    public final androidx.compose.runtime.MutableState messageState;
    public final androidx.compose.runtime.MutableState textState;
    public final androidx.compose.runtime.MutableState imageState;

    public SheetContent(androidx.compose.runtime.MutableState sheetState, androidx.compose.runtime.MutableState messageState, androidx.compose.runtime.MutableState textState, androidx.compose.runtime.MutableState imageState, Context context, androidx.activity.compose.ManagedActivityResultLauncher imagePicker, kotlin.jvm.functions.Function2 runAction, GmailImporter importer) {
        this.sheetState = sheetState;
        this.runAction = runAction;
        this.context = context;
        this.imagePicker = imagePicker;
        this.importer = importer;
        this.messageState = messageState;
        this.textState = textState;
        this.imageState = imageState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        // Example: flags 2 take this path if B() also returns true, while flags 3 never do.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.B()) {
            composer.R();
        } else {
            composer.W(-1224400529);
            androidx.compose.runtime.MutableState sheetState = this.sheetState;
            // The non-short-circuit | runs every check on each pass, so g and i are called for all
            // inputs in the same order even after one reports a change.
            boolean changed = composer.g(sheetState) | composer.g(runAction) | composer.i(context) | composer.i(imagePicker);
            GmailImporter importer = this.importer;
            // Only these six inputs are checked. textState and imageState go to the action, but a
            // new state object in either of them alone does not rebuild it.
            boolean anyChanged = changed | composer.i(importer) | composer.g(messageState);
            Object remembered = composer.L();
            // A new action is made and passed to g0 when a check reported a change or L() returned
            // S.k_2.a. Otherwise the earlier object is reused.
            if (anyChanged || remembered == S.k_2.a) {
                SheetConfirmAction action = new SheetConfirmAction(sheetState, textState, imageState, messageState, context, imagePicker, runAction, importer);
                composer.g0(action);
                remembered = action;
            }
            kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) remembered;
            composer.p(false);
            P.n2_2.n(onClick, null, false, null, null, null, SheetButtonContent.content, composer, 805306368, 510);
        }
        return kotlin.Unit.INSTANCE;
    }
}
