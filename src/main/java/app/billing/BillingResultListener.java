/*
 * Callback that receives the BillingResult of an acknowledge request.
 */
package app.billing;

public interface BillingResultListener {
    void onResult(BillingResult result);
}
