/*
 * Composable content lambda whose body depends on kind. Kinds 0 to 2 cast value to a different
 * type each and make a single P call. Any other kind treats value as a ShoppingActivity and reuses
 * a cached ActivityCallback as the click handler. Every branch first tests the flags in the second
 * argument: when their low two bits equal 2 and composer.B() returns true, only composer.R() is
 * called.
 */
package app.renvavan.sync;

import app.renvavan.ShoppingActivity;

public final class ScreenContentLambda2 implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object value;

    public ScreenContentLambda2(final Object value, final int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.kind) {
            case 0: {
                final androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)o;
                // Example: flags 6 have low bits 2, so B() decides the path. Flags 7 have low bits
                // 3 and always take the content path.
                if ((((Number)o2).intValue() & 0x3) != 0x2 || !composer.B()) {
                    // Here value must be a Function0. A value whose type does not match its kind
                    // throws ClassCastException at the cast.
                    P.n2_2.h((kotlin.jvm.functions.Function0)this.value, null, false, null, ActionButtonContent.content, composer, 196608, 30);
                    return kotlin.Unit.INSTANCE;
                }
                composer.R();
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                final androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer)o;
                if ((((Number)o2).intValue() & 0x3) != 0x2 || !composer2.B()) {
                    P.V0.b((q0.e_2)this.value, null, null, 0L, composer2, 48, 12);
                    return kotlin.Unit.INSTANCE;
                }
                composer2.R();
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                final androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer)o;
                if ((((Number)o2).intValue() & 0x3) != 0x2 || !composer3.B()) {
                    P.n2_2.m((P.R2_2)this.value, null, null, composer3, 6);
                    return kotlin.Unit.INSTANCE;
                }
                composer3.R();
                return kotlin.Unit.INSTANCE;
            }
            default: {
                final androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer)o;
                final int changed = ((Number)o2).intValue();
                final ShoppingActivity shoppingActivity = (ShoppingActivity)this.value;
                if ((changed & 0x3) != 0x2 || !composer4.B()) {
                    composer4.W(5004770);
                    final boolean activityChanged = composer4.i(shoppingActivity);
                    Object remembered = composer4.L();
                    // A new ActivityCallback is made and passed to g0 only when composer.i reports
                    // a change for the activity or L() returns S.k_2.a. Otherwise the object from
                    // L() is used as is.
                    if (activityChanged || remembered == S.k_2.a) {
                        remembered = new ActivityCallback(shoppingActivity, 0);
                        composer4.g0(remembered);
                    }
                    final kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0)remembered;
                    // p(false) comes after the W call and the cached lookup and before the P call,
                    // the same bracketing SheetContent uses.
                    composer4.p(false);
                    P.n2_2.h(onClick, null, false, null, SyncFieldTable.syncField01, composer4, 196608, 30);
                    return kotlin.Unit.INSTANCE;
                }
                composer4.R();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
