/*
 * Carries one billing response code, set directly on the public field.
 */
package app.billing;

public final class BillingResult {
    public int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

}
