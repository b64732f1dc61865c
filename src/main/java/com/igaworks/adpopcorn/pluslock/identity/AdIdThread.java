/*
 * Background thread that requests the advertising id only while the owner's adId is null or empty,
 * and passes the result to AdIdCallback. Any exception from the request is printed and dropped.
 */
package com.igaworks.adpopcorn.pluslock.identity;

import android.content.Context;

import com.igaworks.core.DeviceIDManger;

class AdIdThread extends Thread {

    final IdentityUtils owner;
    /**
     * This context is used for the lookup and, through AdIdCallback, for reading and saving the
     * stored values.
     */
    Context context;

    public AdIdThread(IdentityUtils owner, Context p_Context) {
        super();
        this.owner = owner;
        this.context = p_Context;
    }

    @Override
    public void run() {
        super.run();
        try {
            if (owner.adId == null || owner.adId.length() < 1) {
                DeviceIDManger.getInstance(context).getAndroidADID(context,
                        new AdIdCallback(AdIdThread.this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
