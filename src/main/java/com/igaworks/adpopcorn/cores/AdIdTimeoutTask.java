/*
 * Fallback that runs three seconds after an AdIdThread lookup gave no immediate answer. If pending
 * is still set, it loads the last saved ad ID and opt-out flag, initialises AdPopcornManager, uses
 * the ID as the usn when none is set and marks the core ready.
 */
package com.igaworks.adpopcorn.cores;

import com.igaworks.adpopcorn.activity.helper.PreferenceHelper;

import java.util.TimerTask;

class AdIdTimeoutTask extends TimerTask{
	final AdIdThread thread;
	
	AdIdTimeoutTask(AdIdThread thread){
		this.thread = thread;
	}
	
	@Override
	public void run() {
		if (this.thread.pending){
			try{
				this.thread.owner.logger.log("ADIDThread", "AdInfo timeout", 2);
				PreferenceHelper pref = PreferenceHelper.getInstance();
				this.thread.owner.googleAdId = pref.get(this.thread.context, "google_ad_id", "");
				this.thread.owner.optOutEnabled = pref.get(this.thread.context, "optout_enabled", false);
				
				AdPopcornManager.getInstance(this.thread.context).init(this.thread.context);
				
				// without a usn, the ad id is handed on as the usn
				if(this.thread.owner.getUsn() == null || this.thread.owner.getUsn().equals("")){
					AdPopcornManager.getInstance(this.thread.context).setUsn(this.thread.owner.googleAdId);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			// Outside the try, so the core still becomes ready when the preference read or manager
			// init throws.
			this.thread.owner.setReady(true);
		}
		// Cancels the timer whether or not the fallback ran, ending the timer's thread once this
		// one-shot task returns.
		this.thread.timer.cancel();
	}
}
