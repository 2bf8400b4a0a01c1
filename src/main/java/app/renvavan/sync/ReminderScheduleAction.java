/*
 * Callback shared by two uses, which the constructor picks. The seven-argument constructor sets
 * kind 0 and submits a SubmitTextTask. The eight-argument constructor sets kind 1 and schedules a
 * coupon reminder. The fields hold different types per kind, so invoke casts owner, value and
 * extra back according to kind. A reminder is accepted only when the date and time texts parse, in
 * the device time zone, to an instant later than now.
 */
package app.renvavan.sync;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

public final class ReminderScheduleAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    /**
     * Holds the text for kind 0 and the Function2 runner for kind 1. value holds the Function1 or
     * the coupon, and extra holds the offer list or the reminder state.
     */
    public final Object owner;
    public final androidx.compose.runtime.MutableState dateState;
    public final androidx.compose.runtime.MutableState timeState;
    public final androidx.compose.runtime.MutableState errorState;
    public final PocketRepository repository;
    public final Object value;
    public final Object extra;

    public ReminderScheduleAction(androidx.compose.foundation.layout.ColumnScope scope, kotlin.jvm.functions.Function2 runAction, androidx.compose.runtime.MutableState dateState, androidx.compose.runtime.MutableState timeState, androidx.compose.runtime.MutableState errorState, PocketRepository repository, Coupon offer, androidx.compose.runtime.MutableState reminderState) {
        this.kind = 1;
        this.owner = runAction;
        this.dateState = dateState;
        this.timeState = timeState;
        this.errorState = errorState;
        this.repository = repository;
        this.value = offer;
        this.extra = reminderState;
    }

    public ReminderScheduleAction(final String text, final kotlin.jvm.functions.Function1 oneArgAction, final PocketRepository repository, final List offers, final androidx.compose.runtime.MutableState answer, final androidx.compose.runtime.MutableState results, final androidx.compose.runtime.MutableState merchant) {
        this.kind = 0;
        this.owner = text;
        this.value = oneArgAction;
        this.repository = repository;
        this.extra = offers;
        // In kind 0, despite their names, dateState, timeState and errorState hold the answer,
        // results and merchant states.
        this.dateState = answer;
        this.timeState = results;
        this.errorState = merchant;
    }

    @Override
    public final Object invoke() {
        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                final String text = (String) this.owner;
                final kotlin.jvm.functions.Function1 oneArgAction = (kotlin.jvm.functions.Function1) this.value;
                final List offers = (List) this.extra;
                oneArgAction.invoke(new SubmitTextTask(this.repository, text, offers, this.dateState, this.timeState, this.errorState, null));
                return unit;
            }
            default: {
                final kotlin.jvm.functions.Function2 asyncStep = (kotlin.jvm.functions.Function2) this.owner;
                final androidx.compose.runtime.State date = this.dateState;
                final androidx.compose.runtime.State time = this.timeState;
                final Coupon offer = (Coupon) this.value;
                final androidx.compose.runtime.MutableState reminderState = (androidx.compose.runtime.MutableState) this.extra;
                Object parsed;
                try {
                    // LocalDate.parse expects ISO text such as yyyy-MM-dd and LocalTime.parse
                    // expects text such as HH:mm. "9:30" fails because the hour needs two digits,
                    // and null text also throws; either error is caught below.
                    parsed = LocalDate.parse((String) date.getValue()).atTime(LocalTime.parse((String) time.getValue())).atZone(ZoneId.systemDefault()).toInstant();
                }
                catch (Throwable t) {
                    // The error is wrapped as a Result failure instead of being rethrown, so bad
                    // input leads to the error message and does not crash.
                    parsed = kotlin.ResultKt.createFailure(t);
                }
                final boolean failed = parsed instanceof kotlin.Result.Failure;
                final androidx.compose.runtime.MutableState errorState = this.errorState;
                if (!failed) {
                    kotlin.ResultKt.throwOnFailure(parsed);
                    // An instant equal to now or earlier falls through to the same error message
                    // as a parse failure.
                    if (((Instant) parsed).isAfter(Instant.now())) {
                        // The runner receives the success text and the reminder step, which is
                        // built from the repository, coupon, instant, reminder state and error
                        // state.
                        asyncStep.invoke("Reminder scheduled", OfferDetailParts.reminderStep(this.repository, offer, (Instant) parsed, reminderState, errorState));
                        return unit;
                    }
                }
                errorState.setValue("Enter a valid future date and time.");
                return unit;
            }
        }
    }
}
