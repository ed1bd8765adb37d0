/*
 * Sets up process-wide state once when the application starts. It initializes two ad SDKs,
 * installs a TLSv1.2-based default socket factory for HttpsURLConnection, sets the dark dialog
 * style, initializes Paper storage, and gives the brig_save_status preference a default. Each step
 * sits in its own try block, so a failure in one still lets the later steps run.
 */
package com.melreren.mvmplayer.android;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import app.media.player.core.net.Tls12SocketFactory;

import app.extract.StreamUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.security.ProviderInstaller;

import io.paperdb.Paper;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class MVMApp extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        // The completion listener ignores its status, so startup neither waits for ad
        // initialization nor checks it, and any exception from either SDK is dropped.
        try
        {
            AudienceNetworkAds.initialize(getApplicationContext());
            MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {@Override public void onInitializationComplete(InitializationStatus initializationStatus) {}});
        }
        catch (Exception e) {}

        // installIfNeeded runs first so that the updated security provider backs the TLSv1.2
        // context. If it or any later line throws, the default socket factory is left unchanged
        // and only the stack trace is printed.
        try
        {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()));
        }
        catch (Exception e) { e.printStackTrace(); }

        try { SweetAlertDialog.DARK_STYLE = true; } catch (Exception e) {}

        try { Paper.init(getApplicationContext()); } catch (Exception e) {}
        try
        {
            // Writes S only when the stored value is empty, so a value saved earlier survives
            // restarts.
            if (StreamUtils.getPref(getApplicationContext(), "brig_save_status").isEmpty())
                StreamUtils.setPref(getApplicationContext(), "brig_save_status", "S");
        }
        catch (Exception e) {}
    }

    /**
     * MultiDex.install runs as soon as the base context is attached, before onCreate. Classes from
     * secondary dex files can therefore load during startup.
     */
    @Override public void attachBaseContext(Context base) { super.attachBaseContext(base); MultiDex.install(this); }
}
