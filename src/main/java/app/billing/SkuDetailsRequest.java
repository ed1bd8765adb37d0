/*
 * Mutable holder of request and reply fields, all public; responseCode starts at 0 and skuList at
 * null.
 */
package app.billing;

import java.util.ArrayList;

public class SkuDetailsRequest {

    public boolean hasBuyIntent;
    public boolean enabled;
    public String sku;
    public String skuType;
    public String packageName;
    public String token;
    public int responseCode = 0;
    public ArrayList<SkuDetails> skuList;

}
