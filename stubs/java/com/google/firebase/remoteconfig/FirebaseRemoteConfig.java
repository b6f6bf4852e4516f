// Stand-in for Firebase Remote Config: values come from a local file, not a console.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * One process-wide config. fetch(long) reads key=value lines (java.util.Properties, UTF-8) from
 * the file named by the system property "remote.config", which stands in for the console;
 * activateFetched() makes them the values getString reads.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Info info = new Info();

    private Properties fetched;

    private Properties active = new Properties();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        info.configSettings = settings;
    }

    public synchronized Info getInfo() {
        return info;
    }

    /**
     * Reads the file again on every call; cacheExpirationSeconds is not used. The task fails when
     * the property is unset or the file can't be read.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        String path = System.getProperty("remote.config");
        if (path == null) {
            return Tasks.forException(new IOException("system property remote.config is not set"));
        }
        Properties values = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            values.load(reader);
        } catch (IOException | IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        fetched = values;
        return Tasks.forResult(null);
    }

    /** Returns false when nothing has been fetched since the last activation. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /** The active value of key, or "" when there is none. */
    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }

    public static class Info {

        private FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder().build();

        public FirebaseRemoteConfigSettings getConfigSettings() {
            return configSettings;
        }
    }
}
