/*
 * Mirrors the stored vehicle settings from a content provider. At construction and on each change
 * notification it queries VEHICLE_CONFIG_URI, turns column 0 of every row from JSON into
 * VehicleConfig, then saves the outcome through SharedPreferencesUtils. Change callbacks arrive
 * only after the caller registers this observer with a ContentResolver.
 */
package com.valledor.data.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.google.gson.Gson;
import com.valledor.data.bean.VehicleConfig;
import com.valledor.data.constants.ProviderConstants;
import com.valledor.data.utils.SharedPreferencesUtils;

public class VehicleContentObserver extends ContentObserver {
    private Context mContext;
    private VehicleConfig vehicleConfig;
    private Gson gson = new Gson();


    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public VehicleContentObserver(Context context, Handler handler) {
        super(handler);
        this.mContext = context;
        // Initial read so the saved settings reflect the provider before the first notification.
        obtainVehicleConfigFromProvider();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        obtainVehicleConfigFromProvider();
    }

    private void obtainVehicleConfigFromProvider() {
        Cursor vehicleCursor = mContext.getContentResolver().query(ProviderConstants.VEHICLE_CONFIG_URI, null, null, null, null);
        if (vehicleCursor != null) {
            // Later rows replace earlier ones, so the last row wins; an empty cursor resaves
            // whatever was held before, null on the first load.
            while (vehicleCursor.moveToNext()) {
                vehicleConfig = gson.fromJson(vehicleCursor.getString(0), VehicleConfig.class);
            }
            // When the query returns a null cursor nothing is closed or saved.
            vehicleCursor.close();
            SharedPreferencesUtils.getInstance().save(vehicleConfig);
        }
    }
}
