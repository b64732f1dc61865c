/*
 * Receives the result of an AdIdThread's advertising-ID lookup and finishes preparing its
 * AdPopcornCore. A non-null result's ID and limit-ad-tracking flag are copied onto the core and
 * saved to preferences. A null result makes it reload the last saved values instead. Either way it
 * initialises AdPopcornManager, uses the ID as the usn when none is set, refreshes the signature
 * and marks the core ready.
 */
package com.igaworks.adpopcorn.cores;

import com.igaworks.adpopcorn.activity.helper.PreferenceHelper;
import com.igaworks.core.AdvertisingIdClient;

class AdIdCallback implements AdvertisingIdClient.ADIDCallbackListener{
	final AdIdThread thread;
	
	AdIdCallback(AdIdThread thread){
		this.thread = thread;
	}
	
	@Override
	public void onResult(AdvertisingIdClient.AdInfo adInfo) {
		
		this.thread.owner.logger.log("ADIDThread", "AdInfo onResult, adInfo : " + adInfo, 2);
		// Cleared first, so an AdIdTimeoutTask that fires afterwards finds the lookup answered and
		// skips its own fallback.
		this.thread.pending = false;
		PreferenceHelper pref = PreferenceHelper.getInstance();
		if(adInfo != null){
			this.thread.owner.googleAdId = adInfo.getId();
			this.thread.owner.optOutEnabled = adInfo.isLimitAdTrackingEnabled();
			
			pref.put(this.thread.context, "google_ad_id", this.thread.owner.googleAdId);
			pref.put(this.thread.context, "optout_enabled", this.thread.owner.optOutEnabled);
			
			AdPopcornManager.getInstance(this.thread.context).init(this.thread.context);
		
			// without a usn, the ad id is handed on as the usn
			if(this.thread.owner.getUsn() == null || this.thread.owner.getUsn().equals("")){
				AdPopcornManager.getInstance(this.thread.context).setUsn(this.thread.owner.googleAdId);
			}
		}else{
			try{
				// Defaults when nothing was saved yet: an empty ID and opt-out false.
				this.thread.owner.googleAdId = pref.get(this.thread.context, "google_ad_id", "");
				this.thread.owner.optOutEnabled = pref.get(this.thread.context, "optout_enabled", false);
				
				AdPopcornManager.getInstance(this.thread.context).init(this.thread.context);
				
				// without a usn, the ad id is handed on as the usn
				if(this.thread.owner.getUsn() == null || this.thread.owner.getUsn().equals("")){
					AdPopcornManager.getInstance(this.thread.context).setUsn(this.thread.owner.googleAdId);
				}

			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		// Outside the try, so the signature is rebuilt and ready is set even if the fallback
		// threw.
		this.thread.owner.updateSignature(this.thread.context, this.thread.owner.googleAdId);
		this.thread.owner.setReady(true);
		
	}
}
