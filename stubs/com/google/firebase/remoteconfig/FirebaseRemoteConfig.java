/*
 * Stand-in for Firebase Remote Config: there is no server, so it answers the in-app defaults
 * given by setDefaultsAsync(R.xml...), an XML resource of the form
 * <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>, read through the
 * application's resources. Its tasks are complete at once; fetchAndActivate activates nothing.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** No fetch ever happens, so the fetch interval has nothing to pace. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        try {
            XmlResourceParser parser = application().getResources().getXml(resourceId);
            String key = null, value = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null && value != null) defaults.put(key.trim(), value.trim());
                    key = value = null;
                }
            }
            parser.close();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (values) {
            values.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /** No server to fetch from: nothing new is activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /** "true" or "1" (any case) is true; a missing key is false. */
    public boolean getBoolean(String key) {
        String value = get(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** A missing or non-numeric value is 0. */
    public long getLong(String key) {
        try {
            return Long.parseLong(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    /** The running application (Firebase finds it without being handed a Context). */
    private static Context application() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
