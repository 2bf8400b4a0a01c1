/*
 * Maps androidx.lifecycle.o_2 ordinals to case numbers for a switch: ON_START gives 1, ON_RESUME
 * 2, ON_PAUSE 3, ON_STOP 4, and every other constant stays 0, the array's default.
 */
package app.renvavan.sync;

public abstract class LifecycleEventMapping {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[androidx.lifecycle.o_2.values().length];
        // Each entry sits in its own try, so a constant missing at run time leaves its slot at 0
        // instead of failing class initialization.
        try {
            iArr[androidx.lifecycle.o_2.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[androidx.lifecycle.o_2.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[androidx.lifecycle.o_2.ON_PAUSE.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[androidx.lifecycle.o_2.ON_STOP.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
