// Stand-in for the IGAWorks common library's device id manager (served by no registry; the device's
// advertising-id service is not to be had here). The advertising id is stable per app install: made
// once and kept in the app's preferences. It is never returned at once: it is answered through the
// callback, from a background thread.
package com.igaworks.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIDManger {
    private static DeviceIDManger instance;

    public static synchronized DeviceIDManger getInstance(Context context) {
        if (instance == null) instance = new DeviceIDManger();
        return instance;
    }

    public AdvertisingIdClient.AdInfo getAndroidADID(final Context context, final AdvertisingIdClient.ADIDCallbackListener listener) {
        new Thread() {
            @Override
            public void run() {
                listener.onResult(new AdvertisingIdClient.AdInfo(advertisingId(context), false));
            }
        }.start();
        return null;
    }

    private static synchronized String advertisingId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("igaworks_advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }
}
