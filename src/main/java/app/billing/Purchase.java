/*
 * Wraps a purchase's raw JSON and signature, parsing the JSON once in the constructor. Queries use
 * opt lookups that fall back to defaults when a key is missing. Equality compares both raw
 * strings, while the hash uses only the JSON.
 */
package app.billing;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final String originalJson;
    public final String signature;
    public final JSONObject json;


    /**
     * Throws JSONException when originalJson is not a valid JSON object, so no Purchase exists
     * with unparsed data.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public int getPurchaseState() {
        // Collapses the stored state to two values: stored 4 gives 2, and anything else gives 1,
        // including a missing key (default 1). For example, stored 0 returns 1.
        if (this.json.optInt("purchaseState", 1) != 4) {
            return 1;
        }
        return 2;
    }

    public String getProductId() {
        return this.json.optString("productId");
    }

    public boolean isAcknowledged() {
        // A missing acknowledged key counts as acknowledged.
        return this.json.optBoolean("acknowledged", true);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Purchase)) {
            return false;
        }
        Purchase purchase = (Purchase) other;
        return (TextUtils.equals(this.originalJson, purchase.originalJson) && TextUtils.equals(this.signature, purchase.signature));
    }

    @Override
    public int hashCode() {
        // Hashing only originalJson agrees with equals, since equal purchases have equal JSON
        // strings.
        return this.originalJson.hashCode();
    }

    @Override
    public String toString() {
        String str2 = String.valueOf(this.originalJson);
        // Both branches yield the same prefix; the second is taken only when the JSON string is
        // empty.
        return (str2.length() != 0) ? "Purchase. Json: ".concat(str2) : new String("Purchase. Json: ");
    }

    /**
     * Holds a list of the user's purchases.
     */
    public static class PurchasesResult {
        public final List<Purchase> purchases;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.purchases = purchasesList;
        }
    }
}
