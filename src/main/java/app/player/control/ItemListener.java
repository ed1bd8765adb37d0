/*
 * Billing callback that carries one Purchase and forwards each result for it to
 * PlaylistManager.onItemResponse, so the manager knows which item the result concerns.
 */
package app.player.control;

import app.billing.BillingResult;
import app.billing.BillingResultListener;
import app.billing.Purchase;

public final class ItemListener implements BillingResultListener {
    public final PlaylistManager manager;
    public final Purchase item;

    public ItemListener(PlaylistManager manager, Purchase item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public final void onResult(BillingResult result) {
        manager.onItemResponse(item, result);
    }
}
