// Stand-in for the Play Store's billing service: it answers unpaid. It sells the subscriptions of
// SKUS, owns no purchase and ends every purchase flow as cancelled by the user, unless a test has
// set a purchase (then that purchase is owned and a flow for its sku returns it).
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * State is static and shared by every caller in the process, and a purchase whose JSON does not
 * parse counts as not owned. Unlike the Play Store, sku details carry only productId and type,
 * with no price or title, and any type but subs is refused, though the real service also serves
 * in-app products.
 */
public final class PlayStoreBillingService implements IInAppBillingService {
    static final PlayStoreBillingService INSTANCE = new PlayStoreBillingService();
    static final List<String> SKUS = Arrays.asList("mvm_1", "mvm_3", "mvm_6", "mvm_12");
    static volatile String purchaseJson;
    static volatile String purchaseSignature;

    // Only tests call this; null clears the purchase.
    public static void setPurchase(String json, String signature) {
        purchaseJson = json;
        purchaseSignature = signature;
    }

    static Bundle reply(int responseCode) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", responseCode);
        return reply;
    }

    static JSONObject owned() {
        try {
            return purchaseJson == null ? null : new JSONObject(purchaseJson);
        } catch (Exception ex) {
            return null;
        }
    }

    static Bundle withPurchase(Bundle reply) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (owned() != null) {
            data.add(purchaseJson);
            signatures.add(purchaseSignature);
        }
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && apiVersion <= 9 && "subs".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            if ("subs".equals(type) && SKUS.contains(sku)) {
                details.add("{\"productId\":\"" + sku + "\",\"type\":\"subs\"}");
            }
        }
        Bundle reply = reply(0);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        return "subs".equals(type) ? withPurchase(reply(0)) : reply(5);
    }

    Bundle buy(String sku) {
        JSONObject purchase = owned();
        if (purchase == null || !sku.equals(purchase.optString("productId"))) {
            return reply(1);
        }
        return withPurchase(reply(0));
    }

    @Override
    public Bundle W2(int apiVersion, String packageName, String sku, String type, String payload) {
        return buy(sku);
    }

    @Override
    public Bundle i8(int apiVersion, String packageName, String sku, String type, String payload, Bundle extras) {
        return buy(sku);
    }

    @Override
    public Bundle g8(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String payload) {
        return buy(sku);
    }

    @Override
    public Bundle p2(int apiVersion, String packageName, String purchaseToken, Bundle extras) {
        JSONObject purchase = owned();
        return reply(purchase != null && purchase.optString("purchaseToken").equals(purchaseToken) ? 0 : 8);
    }
}
