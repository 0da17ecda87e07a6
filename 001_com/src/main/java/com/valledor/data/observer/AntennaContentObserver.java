/*
 * Keeps the stored antenna settings in step with a content provider. Both construction and each
 * change notification query ANTENNA_CONFIG_URI, parse column 0 of each row as JSON into
 * AntennaConfig and save the result through SharedPreferencesUtils. onChange fires only once the
 * caller registers this observer with a ContentResolver.
 */
package com.valledor.data.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.google.gson.Gson;
import com.valledor.data.bean.AntennaConfig;
import com.valledor.data.constants.ProviderConstants;
import com.valledor.data.utils.SharedPreferencesUtils;

public class AntennaContentObserver extends ContentObserver {
    private Context mContext;
    private AntennaConfig antennaConfig;
    private Gson gson = new Gson();

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public AntennaContentObserver(Context context, Handler handler) {
        super(handler);
        this.mContext = context;
        // Loads once at construction so the settings are saved before any change arrives.
        obtainAntennaConfigFromProvider();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        obtainAntennaConfigFromProvider();
    }

    private void obtainAntennaConfigFromProvider() {
        Cursor antennaCursor = mContext.getContentResolver().query(ProviderConstants.ANTENNA_CONFIG_URI, null, null, null, null);
        if (antennaCursor != null) {
            // Each row overwrites the last, so only the final row is kept; with no rows the
            // previous value, null the first time, is saved again.
            while (antennaCursor.moveToNext()) {
                antennaConfig = gson.fromJson(antennaCursor.getString(0), AntennaConfig.class);
            }
            // A null cursor skips both closing and saving.
            antennaCursor.close();
            SharedPreferencesUtils.getInstance().save(antennaConfig);
        }
    }

}
