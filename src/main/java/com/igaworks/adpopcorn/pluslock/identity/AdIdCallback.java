/*
 * Receives the result of the advertising-id lookup that AdIdThread starts and fills the owning
 * IdentityUtils with the ad id and the limit-tracking flag. A non-null result is copied into the
 * owner, persisted through TrackingManager and followed by loadUsn. A null result reloads the
 * previously persisted values instead. In both branches loadUsn runs after adId is set, because it
 * falls back to adId when no usn is stored.
 */
package com.igaworks.adpopcorn.pluslock.identity;

import android.util.Log;

import com.igaworks.adpopcorn.pluslock.common.TrackingManager;
import com.igaworks.core.AdvertisingIdClient;

class AdIdCallback implements AdvertisingIdClient.ADIDCallbackListener {

    final AdIdThread thread;

    AdIdCallback(AdIdThread adidthread) {
        thread = adidthread;
    }

    @Override
    public void onResult(AdvertisingIdClient.AdInfo adInfo) {
        if (adInfo != null) {
            thread.owner.adId = adInfo.getId();
            thread.owner.optOutEnabled = adInfo.isLimitAdTrackingEnabled();
            
            // These values are persisted so that a later failed lookup, or loadAdId in a new
            // instance, can recover them.
            TrackingManager.saveData(thread.context, "pluslock_adid", thread.owner.adId);
            TrackingManager.saveBooleanData(thread.context, "pluslock_optout_enabled", thread.owner.optOutEnabled);
            
            thread.owner.loadUsn(thread.context);
            Log.d("PlusLockIdentityUtils", "ADIDThread onResult success");
            Log.d("PlusLockIdentityUtils", "ADIDThread adid : " + thread.owner.adId);
            Log.d("PlusLockIdentityUtils", "ADIDThread optOutEnabled : " + thread.owner.optOutEnabled);
        } else {
            // No result from the service: fall back to the stored values
            try {
            	// On a first run with nothing stored, this gives an empty id and false, and
            	// loadUsn then leaves usn empty unless a separate usn is stored.
            	thread.owner.adId = TrackingManager.loadData(thread.context,
    					"pluslock_adid", "");
            	thread.owner.optOutEnabled = TrackingManager.loadBooleanData(thread.context,
    					"pluslock_optout_enabled", false);
            	
                thread.owner.loadUsn(thread.context);
            	Log.d("PlusLockIdentityUtils", "ADIDThread onResult failed");
                Log.d("PlusLockIdentityUtils", "ADIDThread adid : " + thread.owner.adId);
                Log.d("PlusLockIdentityUtils", "ADIDThread optOutEnabled : " + thread.owner.optOutEnabled);
            	
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
