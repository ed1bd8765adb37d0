// Stand-in for the cast framework's CastContext. As the framework does, it reads the OptionsProvider named
// in the manifest meta-data and asks it for the options; it holds the session manager of the stand-in device.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CastContext {
    private static CastContext shared;
    private final Context context;
    private final CastOptions options;
    private final SessionManager sessionManager;

    private CastContext(Context app) throws Exception {
        context = app;
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String name = meta == null ? null : meta.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        if (name == null)
            throw new IllegalStateException("No OPTIONS_PROVIDER_CLASS_NAME meta-data in the manifest");
        OptionsProvider provider = (OptionsProvider) app.getClassLoader().loadClass(name).newInstance();
        options = provider.getCastOptions(app);
        provider.getAdditionalSessionProviders(app);
        sessionManager = new SessionManager();
    }

    public static CastContext getSharedInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (shared == null || shared.context != app) {
            try {
                shared = new CastContext(app);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public CastOptions getCastOptions() {
        return options;
    }
}
