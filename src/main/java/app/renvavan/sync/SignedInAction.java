/*
 * Turns a credential button press into one call to work, passing a fixed status text and a job
 * built fresh on every invoke. onNavigate is given to the job rather than called here, and the
 * last job constructor argument is null in both branches.
 */
package app.renvavan.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Passes a status text and a fresh coroutine to work. Kind 0 signs in; any other kind creates
 * an account. Both coroutines read the same email and password holders.
 */
public final class SignedInAction implements Function0 {
    public final int kind;
    public final PocketRepository repository;
    /**
     * Called once per invoke with a String and the new job.
     */
    public final Function2 work;
    public final androidx.compose.runtime.MutableState passwordState;
    public final androidx.compose.runtime.MutableState emailState;
    public final Function0 onNavigate;

    /**
     * The order is work, repository, onNavigate, then email before password, with kind last; the
     * two MutableState holders share a type, so swapping them would still compile.
     */
    public SignedInAction(Function2 work, PocketRepository repository, Function0 onNavigate, androidx.compose.runtime.MutableState emailState, androidx.compose.runtime.MutableState passwordState, int kind) {
        this.kind = kind;
        this.work = work;
        this.repository = repository;
        this.onNavigate = onNavigate;
        this.emailState = emailState;
        this.passwordState = passwordState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SignInJob signIn = new SignInJob(repository, onNavigate, emailState, passwordState, null);
                work.invoke("Signed in", signIn);
                return Unit.INSTANCE;
            default:
                CreateAccountJob createAccount = new CreateAccountJob(repository, onNavigate, emailState, passwordState, null);
                work.invoke("Account created", createAccount);
                return Unit.INSTANCE;
        }
    }
}
