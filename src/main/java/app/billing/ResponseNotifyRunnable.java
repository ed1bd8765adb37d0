/*
 * Turns a Response into a BillingResult with the same code and passes it, with the response's
 * items, to the owner's listener.
 */
package app.billing;

public final class ResponseNotifyRunnable implements Runnable {

    public final ResponseWrapper owner;
    public final Response response;

    public ResponseNotifyRunnable(ResponseWrapper owner, Response response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        BillingResult result = new BillingResult();
        result.responseCode = this.response.responseCode;
        // The items reference is passed straight from the response.
        owner.listener.onResponse(result, this.response.items);
    }
}
