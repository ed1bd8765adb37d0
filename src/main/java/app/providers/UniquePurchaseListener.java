/*
 * Keeps a stored preference in step with billing. On each purchase update, unique_remove is set to
 * "1" if any purchase matches a given product id, reports state 1 and is acknowledged; otherwise
 * it is cleared. Billing becoming unavailable also clears it. The other callbacks do nothing.
 */
package app.providers;

import android.content.Context;

import app.extract.StreamUtils;

import app.billing.Purchase;
import app.billing.SkuDetails;
import app.player.control.PlaylistManager;

import java.util.HashMap;
import java.util.List;

public final class UniquePurchaseListener implements PlaylistManager.PurchaseListener {

    public final List productIds;
    public final Context context;

    public UniquePurchaseListener(List productIds, Context context) {
        this.productIds = productIds;
        this.context = context;
    }

    @Override public void onConnected() {}

    @Override public void onBillingUnavailable() {
        StreamUtils.clearUniqueRemove(context);
    }

    @Override public void onSkuDetailsLoaded(HashMap<String, SkuDetails> map) {}

    @Override public void onPurchasesUpdated(List<Purchase> list) {
        // A null or empty list leaves this false, so the preference is cleared rather than left as
        // it was.
        boolean isUniquePurchased = false;
        if (list != null && list.size() > 0) {
            for (Purchase purchase : list) {
                // getPurchaseState returns 1 for every stored state except 4, and a missing
                // acknowledged key counts as acknowledged. A purchase lacking both keys therefore
                // passes as long as its product id matches.
                if ((productIds.contains(purchase.getProductId())) &&
                        purchase.getPurchaseState() == 1 &&
                        purchase.isAcknowledged()) {
                    isUniquePurchased = true;
                    // One match is enough, so the rest of the list is not checked.
                    break;
                }
            }
        }

        if (isUniquePurchased) {
            StreamUtils.setPref(context, "unique_remove", "1");
        } else {
            StreamUtils.clearUniqueRemove(context);
        }
    }

    @Override public void onPurchase(Purchase purchase) {}

    @Override public void onDisconnected() {}
}
