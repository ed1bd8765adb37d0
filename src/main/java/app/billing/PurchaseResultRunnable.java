/*
 * Builds a fresh BillingResult from the code captured after a PurchaseHistoryCallable request and
 * hands it to that task's listener.
 */
package app.billing;

public final class PurchaseResultRunnable implements Runnable {
    public final PurchaseHistoryCallable task;
    public final int responseCode;
    public final String debugMessage;

    public PurchaseResultRunnable(PurchaseHistoryCallable task, int responseCode, String debugMessage) {
        this.task = task;
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    @Override
    public final void run() {
        // A new result object is made on each run, so listeners never share one instance.
        BillingResult result = new BillingResult();
        result.responseCode = this.responseCode;
        this.task.listener.onResult(result);
    }
}
