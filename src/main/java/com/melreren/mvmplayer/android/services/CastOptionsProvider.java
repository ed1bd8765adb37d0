package com.melreren.mvmplayer.android.services;

import android.content.Context;

import app.providers.ProviderHosts;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.internal.cast.zzep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the cast options by filling builder fields directly and calling the option constructors.
 */
public class CastOptionsProvider implements OptionsProvider
{
    @Override
    public CastOptions getCastOptions(Context context)
    {
        NotificationOptions.Builder notificationBuilder = new NotificationOptions.Builder();
        List<String> actions = Arrays.asList(MediaIntentReceiver.ACTION_SKIP_NEXT, MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_STOP_CASTING );
        // Indices into actions for the compact notification view: 1 and 2 select toggle playback
        // and stop casting.
        int[] compatActionIndices = {1, 2};

        // Validate the compat action indices against the action list
        if (actions == null)
            throw new IllegalArgumentException("When setting actions to null, you must also set compatActionIndices to null.");
        int size = actions.size();
        if (2 > size)
            throw new IllegalArgumentException(String.format(Locale.ROOT, "Invalid number of compat actions: %d > %d.", 2, size));
        for (int i = 0; i < 2; i++)
        {
            int index = compatActionIndices[i];
            if (index < 0 || index >= size)
                throw new IllegalArgumentException(String.format(Locale.ROOT, "Index %d in compatActionIndices out of range: [0, %d]", index, size - 1));
        }
        notificationBuilder.b = new ArrayList<>(actions);
        notificationBuilder.c = Arrays.copyOf(compatActionIndices, 2);
        // ExpandedControlsActivity is set both here and on the media options below.
        notificationBuilder.a = ExpandedControlsActivity.class.getName();
        NotificationOptions notificationOptions = notificationBuilder.build();

        CastMediaOptions.Builder mediaBuilder = new CastMediaOptions.Builder();
        mediaBuilder.c = notificationOptions;
        mediaBuilder.b = ExpandedControlsActivity.class.getName();
        CastMediaOptions mediaOptions = new CastMediaOptions(mediaBuilder.a, mediaBuilder.b, null, mediaBuilder.c, false, mediaBuilder.d);

        CastOptions.Builder castBuilder = new CastOptions.Builder();
        String key = ProviderHosts.key;
        castBuilder.a = key;
        zzep mediaOptionsHolder = new zzep<>(mediaOptions);
        castBuilder.e = mediaOptionsHolder;
        CastMediaOptions heldMediaOptions = (CastMediaOptions) mediaOptionsHolder.b;

        // Uses the media options built above, which carry the notification options.
        return new CastOptions(castBuilder.a, castBuilder.b, false, castBuilder.c, castBuilder.d, heldMediaOptions, castBuilder.f, castBuilder.g, false);
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returning null adds no session providers beyond the default Cast one.
        return null;
    }
}
