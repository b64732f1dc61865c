/*
 * Writes Android log messages only when a separate debug helper package is installed on the
 * device. log first asks getDebugLevel for the level, which is kept in a static field after the
 * first lookup, and then logs at the severity chosen by logType.
 */
package com.igaworks.adpopcorn.pluslock.identity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class DebugLog {
	public static ApplicationInfo applicationInfo;
	public static int debugLevel = 0;

	// 2 when the debug helper package is installed, 1 otherwise; cached after the first lookup
	public static int getDebugLevel(Context context){
		try{
			if(debugLevel > 0){
				return debugLevel;	
			}			
			context.getPackageManager().getApplicationInfo("com.igaworks.adpopcorn.debug", 0);
			debugLevel = 2;
		}catch(Exception e){
			debugLevel = 1;
		}
		return debugLevel;		
	}
	
	public static void log(Context context, String tag, String msg, int logType){
		try {
			applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(getDebugLevel(context) >= 2){
				// logType 0 to 4 maps from error down to verbose; any other value logs nothing.
				switch(logType){
					case 0:
						Log.e( tag, msg );
						break;
					case 1:
						Log.w( tag, msg );
						break;
					case 2:
						Log.i( tag, msg );
						break;
					case 3:
						Log.d( tag, msg );
						break;
					case 4:
						Log.v( tag, msg );
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
