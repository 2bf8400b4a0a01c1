package app.renvavan.sync;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

/**
 * The constructor fixes the mode. The eight-argument form sets kind 1 (reminder), and the
 * seven-argument form sets kind 0 (text submit). owner, value and extra hold different types per
 * kind and are cast back in invoke.
 */
public final class ReminderScheduleAction implements e5.a_2 {
    public final int kind;
    public final Object owner;
    public final S.Y_2 dateState;
    public final S.Y_2 timeState;
    public final S.Y_2 errorState;
    public final AccountDeleter accountDeleter;
    public final Object value;
    public final Object extra;

    /**
     * scope is accepted but not stored.
     */
    public ReminderScheduleAction(A.v_2 scope, e5.e_2 runAction, S.Y_2 dateState, S.Y_2 timeState, S.Y_2 errorState, AccountDeleter accountDeleter, Mailbox mailbox, S.Y_2 mutableState) {
        this.kind = 1;
        this.owner = runAction;
        this.dateState = dateState;
        this.timeState = timeState;
        this.errorState = errorState;
        this.accountDeleter = accountDeleter;
        this.value = mailbox;
        this.extra = mutableState;
    }

    public ReminderScheduleAction(final String text, final e5.c_2 oneArgAction, final AccountDeleter accountDeleter, final List collection, final S.Y_2 mutableState, final S.Y_2 mutableState2, final S.Y_2 mutableState3) {
        this.kind = 0;
        this.owner = text;
        this.value = oneArgAction;
        this.accountDeleter = accountDeleter;
        this.extra = collection;
        this.dateState = mutableState;
        this.timeState = mutableState2;
        this.errorState = mutableState3;
    }

    @Override
    public final Object invoke() {
        final Q4.o_2 unit = Q4.o_2.a;
        switch (this.kind) {
            case 0: {
                final String s = (String) this.owner;
                final e5.c_2 oneArgAction = (e5.c_2) this.value;
                final List list = (List) this.extra;
                List navItems = OfferScreensKt.navItems;
                // Kind 0 runs no checks here. It only passes a SubmitTextTask to the one-argument
                // action.
                oneArgAction.invoke(new SubmitTextTask(this.accountDeleter, s, list, this.dateState, this.timeState, this.errorState, null));
                return unit;
            }
            default: {
                final e5.e_2 asyncStep = (e5.e_2) this.owner;
                final S.T0_2 date = this.dateState;
                final S.T0_2 time = this.timeState;
                final Mailbox mailbox = (Mailbox) this.value;
                final S.Y_2 reminderState = (S.Y_2) this.extra;
                Object o;
                try {
                    List navItems = OfferScreensKt.navItems;
                    // Both strings must be ISO local forms, yyyy-MM-dd and HH:mm or HH:mm:ss. They
                    // are read in the device's default time zone.
                    o = LocalDate.parse((String) date.getValue()).atTime(LocalTime.parse((String) time.getValue())).atZone(ZoneId.systemDefault()).toInstant();
                }
                catch (Throwable t) {
                    o = a.a_2.k(t);
                }
                final boolean b = o instanceof Q4.k_2;
                final S.Y_2 mutableState = this.errorState;
                if (!b) {
                    a.a_2.X(o);
                    // Only an instant strictly after now schedules. An equal or earlier time, or a
                    // failed parse, reaches the error message.
                    if (((Instant) o).isAfter(Instant.now())) {
                        // asyncStep gets the confirmation text together with the gate task.
                        asyncStep.invoke("Reminder scheduled", new InstantGateSuspend(this.accountDeleter, mailbox, o, reminderState, mutableState, null));
                        return unit;
                    }
                }
                List navItems = OfferScreensKt.navItems;
                mutableState.setValue("Enter a valid future date and time.");
                return unit;
            }
        }
    }
}
