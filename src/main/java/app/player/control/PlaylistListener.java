/*
 * Response listener that holds a HashMap and, on each purchase list response, passes that map with
 * the result and the list to PlaylistManager.onListResponse, so the manager gets back the map it
 * supplied.
 */
package app.player.control;

import app.billing.BillingResult;
import app.billing.ResponseWrapper;

import java.util.HashMap;
import java.util.List;

public final class PlaylistListener implements ResponseWrapper.Listener {
    public final PlaylistManager manager;
    public final HashMap map;

    public PlaylistListener(PlaylistManager manager, HashMap map) {
        this.manager = manager;
        this.map = map;
    }

    @Override
    public final void onResponse(BillingResult result, List purchaseList) {
        manager.onListResponse(map, result, purchaseList);
    }
}
