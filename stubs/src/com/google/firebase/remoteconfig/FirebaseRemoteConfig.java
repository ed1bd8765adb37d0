// Stand-in for Firebase Remote Config (the Firebase backend is not reachable here): a fetch reads the
// parameters from the settings file /remote-config.properties on the class path; activate makes them visible.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Completes with true when the fetched values were activated. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("/remote-config.properties")) {
                Properties fetched = new Properties();
                fetched.load(in);
                synchronized (active) {
                    active.clear();
                    active.putAll(fetched);
                }
                source.setResult(true);
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }

    /** The active value, or "" when the key has none. */
    public String getString(String key) {
        synchronized (active) {
            return active.getProperty(key, "");
        }
    }
}
