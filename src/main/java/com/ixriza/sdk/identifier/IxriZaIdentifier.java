/*
 * The device's SD id: made once, then kept in SharedPreferences.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IxriZaIdentifier {
    private static final String PREFERENCES = "ixriza_identifier";
    private static final String KEY_SD_ID = "sd_id";
    /**
     * Created lazily on the first getInstance call; because that method is synchronized on the
     * class, two threads cannot each create an instance.
     */
    private static IxriZaIdentifier instance;

    private final Context context;
    private String sdId;

    private IxriZaIdentifier(Context context) {
        this.context = context;
    }

    public static synchronized IxriZaIdentifier getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the one passed in, because this instance
            // lives for the whole process.
            instance = new IxriZaIdentifier(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads preferences only while sdId is null, and then serves the cached value. When nothing is
     * stored, a new random UUID is saved with apply, which writes in the background; later calls
     * return the cached field either way.
     */
    public synchronized String getSdIdSync() {
        if (sdId == null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            sdId = preferences.getString(KEY_SD_ID, null);
            if (sdId == null) {
                sdId = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_SD_ID, sdId).apply();
            }
        }
        return sdId;
    }
}
