/*
 * A lazily created, synchronized singleton over one private preferences file; getInstance goes
 * through the application context, so the Context given to the first call isn't kept, and later
 * calls ignore their argument.
 */
package scalesdk.internal.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Longs kept across runs in the SDK's SharedPreferences.
 */
public class CacheStore {

    private static CacheStore instance;

    private final SharedPreferences preferences;

    private CacheStore(Context context) {
        preferences = context.getSharedPreferences("qn_sdk_cache", Context.MODE_PRIVATE);
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context.getApplicationContext());
        }
        return instance;
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        // apply returns at once and writes to disk in the background; a getLong right after still
        // sees the new value through the same SharedPreferences.
        preferences.edit().putLong(key, value).apply();
    }
}
