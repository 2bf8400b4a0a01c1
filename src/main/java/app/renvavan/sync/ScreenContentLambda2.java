package app.renvavan.sync;

import app.renvavan.ShoppingActivity;

/**
 * One class serves four callbacks. kind picks the branch, and value is cast to that branch's type,
 * so a mismatched kind and value pair fails with ClassCastException.
 */
public final class ScreenContentLambda2 implements e5.e_2 {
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
                final S.o_2 composer = (S.o_2)o;
                // Every branch uses the same test: the content call is skipped only when the low
                // two bits are 2 and B() returns true.
                if ((((Number)o2).intValue() & 0x3) != 0x2 || !composer.B()) {
                    P.n2_2.h((e5.a_2)this.value, null, false, null, ActionButtonContent.content, composer, 196608, 30);
                    return Q4.o_2.a;
                }
                composer.R();
                return Q4.o_2.a;
            }
            case 1: {
                final S.o_2 composer2 = (S.o_2)o;
                if ((((Number)o2).intValue() & 0x3) != 0x2 || !composer2.B()) {
                    P.V0.b((q0.e_2)this.value, null, null, 0L, composer2, 48, 12);
                    return Q4.o_2.a;
                }
                composer2.R();
                return Q4.o_2.a;
            }
            case 2: {
                final S.o_2 composer3 = (S.o_2)o;
                if ((((Number)o2).intValue() & 0x3) != 0x2 || !composer3.B()) {
                    P.n2_2.m((P.R2_2)this.value, null, null, composer3, 6);
                    return Q4.o_2.a;
                }
                composer3.R();
                return Q4.o_2.a;
            }
            default: {
                final S.o_2 composer4 = (S.o_2)o;
                final int changed = ((Number)o2).intValue();
                final ShoppingActivity shoppingActivity = (ShoppingActivity)this.value;
                if ((changed & 0x3) != 0x2 || !composer4.B()) {
                    composer4.W(5004770);
                    final boolean activityChanged = composer4.i(shoppingActivity);
                    Object remembered = composer4.L();
                    // The ActivityCallback is reused until the activity changes or nothing has
                    // been stored yet.
                    if (activityChanged || remembered == S.k_2.a) {
                        remembered = new ActivityCallback(shoppingActivity, 0);
                        composer4.g0(remembered);
                    }
                    final e5.a_2 onClick = (e5.a_2)remembered;
                    composer4.p(false);
                    P.n2_2.h(onClick, null, false, null, SyncFieldTable.syncField01, composer4, 196608, 30);
                    return Q4.o_2.a;
                }
                composer4.R();
                return Q4.o_2.a;
            }
        }
    }
}
