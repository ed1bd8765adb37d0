/*
 * Reports a failed acknowledge. It logs the exception and answers the task's listener with code
 * -1, and it keeps the task only to reach that listener.
 */
package app.billing;

import com.google.android.gms.internal.play_billing.zza;

public final class ExceptionNotifyRunnable implements Runnable {
    public final PurchaseHistoryCallable task;
    public final Exception exception;

    public ExceptionNotifyRunnable(PurchaseHistoryCallable task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public final void run() {
        zza.b("BillingClient", "Error acknowledging purchase: " + this.exception);
        // SERVICE_DISCONNECTED
        this.task.listener.onResult(BillingResults.of(-1));
    }
}
