/*
 * Checked exception that always carries one fixed, user-facing message.
 */
package app.renvavan.sync;

public final class EmailTooLargeException extends Exception {
    public EmailTooLargeException() {
        super("This email is too large to process on this device.");
    }
}
