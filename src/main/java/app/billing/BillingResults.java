package app.billing;

public final class BillingResults {
    /**
     * SERVICE_TIMEOUT: the service did not answer in time.
     */
    public static final BillingResult errorResult = of(-3);

    public static BillingResult of(int responseCode) {
        BillingResult result = new BillingResult();
        result.responseCode = responseCode;
        return result;
    }
}
