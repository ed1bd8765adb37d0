/*
 * Supplies the cast framework's configuration. It sets up a media notification with skip-next,
 * play/pause and stop-casting actions, and makes ExpandedControlsActivity both the notification's
 * target and the expanded controller. ProviderHosts.key serves as the receiver application id. The
 * builders feed each other in order: notification options into media options into cast options.
 */
package com.melreren.mvmplayer.android.services;

import android.content.Context;

import app.providers.ProviderHosts;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the cast options with the options' builders.
 */
public class CastOptionsProvider implements OptionsProvider
{
    @Override
    public CastOptions getCastOptions(Context context)
    {
        NotificationOptions.Builder notificationBuilder = new NotificationOptions.Builder();
        List<String> actions = Arrays.asList(MediaIntentReceiver.ACTION_SKIP_NEXT, MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_STOP_CASTING );
        // These are indices into actions: 1 and 2 select play/pause and stop casting for the
        // compact notification view. Each index must be less than the list size.
        int[] compatActionIndices = {1, 2};

        notificationBuilder.setActions(actions, compatActionIndices);
        notificationBuilder.setTargetActivityClassName(ExpandedControlsActivity.class.getName());
        NotificationOptions notificationOptions = notificationBuilder.build();

        CastMediaOptions.Builder mediaBuilder = new CastMediaOptions.Builder();
        mediaBuilder.setNotificationOptions(notificationOptions);
        mediaBuilder.setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName());
        CastMediaOptions mediaOptions = mediaBuilder.build();

        CastOptions.Builder castBuilder = new CastOptions.Builder();
        // The receiver id is read from ProviderHosts.key each time the options are built.
        castBuilder.setReceiverApplicationId(ProviderHosts.key);
        castBuilder.setCastMediaOptions(mediaOptions);

        return castBuilder.build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returning null means no session providers beyond the default cast one.
        return null;
    }
}
