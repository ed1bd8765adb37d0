package com.google.android.exoplayer2;

import android.content.Context;

// Stand-in for ExoPlayer 2's DefaultRenderersFactory: there are no decoders or renderers here.
public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
