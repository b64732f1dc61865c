/*
 * Background thread, started by AdPopcornCore's constructor, that obtains the advertising ID. An
 * ID already on the core marks it ready at once. Otherwise DeviceIDManger is asked with an
 * AdIdCallback, and a null immediate answer arms a three-second AdIdTimeoutTask as the fallback.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;

import com.igaworks.core.AdvertisingIdClient;
import com.igaworks.core.DeviceIDManger;

import java.util.Timer;

class AdIdThread extends Thread {
	final AdPopcornCore owner;
	
	private final String tag;
	boolean pending;
	Timer timer;
	
	Context context;
	
	public AdIdThread(AdPopcornCore owner, Context context) {
		super();
		
		this.owner = owner;
		this.tag = "ADIDThread";
		
		// True until AdIdCallback clears it; AdIdTimeoutTask only acts while it is still true.
		pending = true;
		
		this.context = context;
		
	}
	
	public void run(){
		super.run();
		
		try {
			if(owner.googleAdId != null && owner.googleAdId.length() >= 1){
				owner.setReady(true);
			}else{
				AdvertisingIdClient.AdInfo adInfo = DeviceIDManger.getInstance(context).getAndroidADID(context, new AdIdCallback(this));
				
				if(adInfo == null){
					timer = new Timer();
					timer.schedule(new AdIdTimeoutTask(this), 3 * 1000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
}
