/*
 * Wraps one SKU details JSON string from the billing service. The constructor throws JSONException
 * when the string does not parse, and a() reads productId.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    /**
     * The product id (sku).
     */
    public String a() {
        return this.json.optString("productId");
    }
}
