package app.player.control;

import app.billing.g_2;
import app.billing.k_2;

import java.util.HashMap;
import java.util.List;

/**
 * Forwards the billing list callback, with the map captured at construction, to the manager's
 * onListResponse.
 */
public final class PlaylistListener implements k_2 {
    public final PlaylistManager manager;
    public final HashMap map;

    public PlaylistListener(PlaylistManager manager, HashMap map) {
        this.manager = manager;
        this.map = map;
    }

    @Override
    public final void a(g_2 result, List purchaseList) {
        manager.onListResponse(map, result, purchaseList);
    }
}
