// Stand-in for ExoPlayer 2's DefaultRenderersFactory: there are no decoders or renderers here.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
