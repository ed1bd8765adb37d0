/*
 * Shows the cast expanded controller and, on each start, loads an interstitial ad unless the user
 * counts as premium. Its menu adds the cast route button and locks portrait orientation.
 */
package com.melreren.mvmplayer.android.services;

import android.content.pm.ActivityInfo;
import android.view.Menu;

import app.player.control.InterstitialAdListener;

import app.extract.StreamUtils;

import com.melreren.mvmplayer.android.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

public class ExpandedControlsActivity extends ExpandedControllerActivity
{
    /**
     * isPremium is recomputed on every onStart, and together with adShown it decides whether an ad
     * is loaded.
     */
    public boolean isPremium = false, adShown = false;
    @Override public void onStart()
    {
        super.onStart();
        ///Admob_Interstitial
        try
        {
            // The is_premium extra wins when present. Otherwise the unique_remove preference decides.
            // Premium users get no interstitial.
            isPremium = getIntent().getBooleanExtra("is_premium", StreamUtils.isUniqueRemoveEnabled(this));

            // A new InterstitialAd is created on each qualifying start. The ad is handed to
            // InterstitialAdListener along with the activity, so this method only loads it.
            if (!adShown && !isPremium)
            {
                InterstitialAd interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.ADMOB_INTERSTITIAL_CAST));
                interstitialAd.setAdListener(new InterstitialAdListener(this, interstitialAd));
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
        catch (Exception e) {}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Portrait orientation is requested only once the options menu is being built, after super
        // has created the default menu.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        // The item id must exist in the expanded_controller menu resource inflated just above.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }
}
