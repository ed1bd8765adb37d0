/*
 * When run, delivers the shared BillingResults.errorResult to one listener.
 */
package app.billing;

public final class ErrorNotifyRunnable implements Runnable {
    public final BillingResultListener listener;

    public ErrorNotifyRunnable(BillingResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onResult(BillingResults.errorResult);
    }
}
