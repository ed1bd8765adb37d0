/*
 * Holds the purchase token that one acknowledge request sends.
 */
package app.billing;

public final class RequestParams {
    public final String purchaseToken;

    public RequestParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
