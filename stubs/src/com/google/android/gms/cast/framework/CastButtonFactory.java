// Stand-in for the cast framework's CastButtonFactory. It sets up the menu's cast item: shown, and a tap
// connects to the stand-in cast device, as picking the device in the route chooser would.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        item.setVisible(true);
        item.setOnMenuItemClickListener(i -> {
            sessionManager.startSession("Cast device");
            return true;
        });
        return item;
    }
}
