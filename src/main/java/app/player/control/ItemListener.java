package app.player.control;

import app.billing.b_2;
import app.billing.g_2;
import app.billing.h_2;

/**
 * Forwards the billing callback to onItemResponse, paired with the item captured at construction.
 */
public final class ItemListener implements b_2 {
    public final PlaylistManager manager;
    public final h_2 item;

    public ItemListener(PlaylistManager manager, h_2 item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public final void a(g_2 result) {
        manager.onItemResponse(item, result);
    }
}
