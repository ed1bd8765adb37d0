/*
 * Cancels a future that has not finished by the time this runs, logs a warning, then runs an
 * optional fallback action. Running it after a delay therefore acts as a timeout.
 */
package app.billing;

import com.google.android.gms.internal.play_billing.zza;

import java.util.concurrent.Future;

public final class FutureTimeoutTask implements Runnable {
    public final Future future;
    public final Runnable timeoutAction;

    public FutureTimeoutTask(Future future, Runnable timeoutAction) {
        this.future = future;
        this.timeoutAction = timeoutAction;
    }

    @Override
    public final void run() {
        // A done or already cancelled future is left alone, so a second run, or a run after normal
        // completion, does nothing.
        if (!this.future.isDone() && !this.future.isCancelled()) {
            // With true, a task that has already started is interrupted.
            this.future.cancel(true);
            zza.b("BillingClient", "Async task is taking too long, cancel it!");
            Runnable action = this.timeoutAction;
            // timeoutAction may be null; then only the cancel and the log happen.
            if (action != null) {
                action.run();
            }
        }
    }
}
