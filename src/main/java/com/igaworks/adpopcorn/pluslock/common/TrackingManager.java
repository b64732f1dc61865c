/*
 * Static helpers for the lock screen feature: typed reads and writes on one shared-preferences
 * file, activation and reward-history requests, starting the lock screen service, a stop
 * broadcast, and custom events sent to a lazily fetched common framework object. The activation
 * flag and package name written by PlusLockActivationListener, or cleared by deactivate, are read
 * back by isActivated, which counts activation only for the package that saved it. Load methods
 * return the default for a null context, and save methods swallow every exception, while
 * isActivated and deactivate have no guard.
 */
package com.igaworks.adpopcorn.pluslock.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.igaworks.adpopcorn.pluslock.IgawPlusLockService;
import com.igaworks.adpopcorn.pluslock.identity.DebugLog;
import com.igaworks.adpopcorn.pluslock.identity.IdentityUtils;
import com.igaworks.adpopcorn.pluslock.net.ApiRequester;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockResultCallback;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockRewardHistoryCallback;
import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TrackingManager {

	/**
	 * Filled on first use by sendCustomEvent or startFramework and then reused by both.
	 */
	private static CommonFrameworkImpl commonFramework;

	/** Shared preference에서 long 타입 value를 가져오기 위한 메서드 */
	public static long loadLongData(Context context, String key, long defaultValue) {
		SharedPreferences sp = null;
		// A null context skips the store and returns defaultValue unchanged.
		if(context != null)
		{
			// Every method here opens the same file name, so all keys share one store;
			// MODE_MULTI_PROCESS on API 11+ lets other processes see fresh values.
			if(android.os.Build.VERSION.SDK_INT >= 11)
		    	sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_MULTI_PROCESS);
		    else
		        sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
			// defaultValue is reused as the result: the stored value if the key exists, else the
			// caller's default.
			defaultValue = sp.getLong(key, defaultValue);
			DebugLog.log(context, "PlusLockSDK", "loadLongData : key : "+ key + ", value : " + defaultValue, 3);
		}
		return defaultValue;
	}
	
	/** Shared preference로부터 String 타입의 value를 가져오기 위한 메서드 */
	public static String loadData(Context context, String key, String defaultValue) {
		SharedPreferences sp = null;
		if(context != null)
		{
			if(android.os.Build.VERSION.SDK_INT >= 11)
		    	sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_MULTI_PROCESS);
		    else
		        sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
			
			defaultValue = sp.getString(key, defaultValue);
			DebugLog.log(context, "PlusLockSDK", "loadData : key : "+ key + ", value : " + defaultValue, 3);
		}
		
		return defaultValue;
	}
	
	
	/** 잠금화면 서비스를 시작 */
	public static void startLockScreenService(Context context){
		DebugLog.log(context, "PlusLockSDK", "startLockScreenService version_ "+PlusLockVersion.version+"_thirdParty", 2);
		// The service component is resolved against the application context; the start call itself
		// goes through the passed context.
		Intent intent = new Intent(context.getApplicationContext(), IgawPlusLockService.class);
		context.startService(intent);
	}
	
	
	/** 리워드 히스토리 요청을 하기 위한 메서드 */
	public static void requestRewardHistory(Context context, IPlusLockRewardHistoryCallback callback) {
		
		ApiRequester requester = new ApiRequester(context);

		IdentityUtils utils = IdentityUtils.getInstance(context);
		
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();

		postDataList.add(new BasicNameValuePair("media_key", utils.getAppKey(context)));
		postDataList.add(new BasicNameValuePair("usn", utils.getUsn(context)));
		postDataList.add(new BasicNameValuePair("google_ad_id", utils.getAdId(context)));
		
		// Request code 6; the reply reaches RewardHistoryListener, which gives the callback the
		// parsed history or null.
		requester.request(6, postDataList, true, new RewardHistoryListener(callback));
	} //  requestRewardHistory()

	/** 플러스락 광고 활성 및 비활성화를 결정하는 메서드 */
	public static void requestActivation(Context context, boolean activate, IPlusLockResultCallback callback) {
		
		ApiRequester requester = new ApiRequester(context);
		
		// * 모바일 기기에 대한 디바이스 정보를 받아오는 util 메서드
		IdentityUtils utils = new IdentityUtils(context);
		
		// 파라미터(ad_id, usn, pluslock_mediaKey 를 세팅하여 요청한다.)
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		
		// Identity values come from a new IdentityUtils built just above, not from getInstance as
		// in requestRewardHistory.
		postDataList.add(new BasicNameValuePair("media_key", utils.getAppKey(context)));		
		postDataList.add(new BasicNameValuePair("google_ad_id",  utils.getAdId(context)));
		postDataList.add(new BasicNameValuePair("usn", utils.getUsn(context)));
		// The flag is sent as the text "true" or "false".
		postDataList.add(new BasicNameValuePair("is_activate", new StringBuilder().append(activate).toString()));
		// Request code 0 is the only case PlusLockActivationListener handles; it receives activate
		// so it can persist the requested state once the server confirms.
		requester.request(0,  postDataList,  true,  new PlusLockActivationListener(context, activate, callback));
	} // requestActivation()

	public static void sendCustomEvent(String eventName, String suffix)
	{
		try{
			if(commonFramework == null){
		    	commonFramework = (CommonFrameworkImpl)CommonFrameworkFactory.getCommonFramework();
			}
			
			String category = "pluslock";
	    	// A non-empty suffix is joined with an underscore, e.g. eventName "unlock" and suffix
	    	// "ad" give "unlock_ad"; a null or empty suffix leaves the name as is.
	    	if(suffix != null && suffix.length() > 0)
	    	{
	    		eventName += "_" + suffix; 
	    	}
	    	
	    	// If no framework could be obtained the event is dropped; any exception is caught, so
	    	// callers never see a failure.
	    	if(commonFramework != null){
	    		commonFramework.custom(category, eventName, PlusLockVersion.version);
	    	}
		 }catch(Exception ex){}
	}
	
	/** Shared preference로부터 boolean 타입의 value를 가져오기 위한 메서드 */
	public static boolean loadBooleanData(Context context, String key, boolean defaultValue) {
		SharedPreferences sp = null;
		if(context != null)
		{
			if(android.os.Build.VERSION.SDK_INT >= 11)
		    	sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_MULTI_PROCESS);
		    else
		        sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
			
			defaultValue = sp.getBoolean(key, defaultValue);
			DebugLog.log(context, "PlusLockSDK", "loadBooleanData : key : "+ key + ", value : " + defaultValue, 3);
		}
		
		return defaultValue;
	} // loadBooleanData()
	
	/** 기존에 등록된 플러스락 광고 서비스를 중지 */
	public static void sendStopBroadcast(Context context) {
		//플러스락 중지를 위한 브로드 캐스트 날린다
		String STOP_PLUSLOCK_ACTION = PlusLockIntents.ACTION_STOP_PLUSLOCK;
		// Carries only the action, with no target component or extras; only receivers registered
		// for that action string get it.
		Intent i = new Intent(STOP_PLUSLOCK_ACTION);
		context.sendBroadcast(i);
	}
	
	/** long 타입의 value를 Shared preference에 저장하는 메서드 */
	public static void saveLongData(Context context, String key, long value) {
		try {
			SharedPreferences sp = null;
			// Unlike the load methods there is no null check; a null context throws inside the try
			// and the value is silently not saved.
			if(android.os.Build.VERSION.SDK_INT >= 11)
		    	sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_MULTI_PROCESS);
		    else
		        sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putLong(key, value);
			// commit writes synchronously and returns when the write finishes, so a later load
			// sees the value.
			ed.commit();
			DebugLog.log(context, "PlusLockSDK", "saveLongData : key : "+ key + ", value : " + value, 3);
		} catch (Exception e) {
		}
	}//saveLongData()

	/** Preference에 특정 Key value를 갖는 값을 저장하는 메서드 */
	public static void saveData(Context context, String key, String value) {
		try{
			SharedPreferences sp = null;
			if(android.os.Build.VERSION.SDK_INT >= 11)
		    	sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_MULTI_PROCESS);
		    else
		        sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putString(key, value);
			ed.commit();
			DebugLog.log(context, "PlusLockSDK", "saveData : key : "+ key + ", value : " + value, 3);
		} catch (Exception e) {
		}
	}//saveData()
	
	/** boolean 타입의 value를 Shared preference에 저장하는 메서드 */
	public static void saveBooleanData(Context context, String key, boolean value) {
		try{
			SharedPreferences sp = null;
			if(android.os.Build.VERSION.SDK_INT >= 11)
		    	sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_MULTI_PROCESS);
		    else
		        sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putBoolean(key, value);
			ed.commit();
			DebugLog.log(context, "PlusLockSDK", "saveBooleanData : key : "+ key + ", value : " + value, 3);
		} catch (Exception e) {
		}
	} // saveBooleanData()
	
	public static boolean isActivated(Context context) {

		SharedPreferences sp = null;
		if(android.os.Build.VERSION.SDK_INT >= 11)
	    	sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_MULTI_PROCESS);
	    else
	        sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
		
		// An absent key reads as false, so a store that was never written counts as not activated.
		boolean is_activate = sp.getBoolean("activate_lockcreen", false); 
		Log.d("PlusLockSDK", "is_activate : " + is_activate);
		
		if(is_activate)
		{
			
			// A missing name falls back to the default, which never equals a real package name.
			String servicePackageName = loadData(context, "activate_package_name", "");
			
			Log.d("PlusLockSDK", "servicePackageName : " + servicePackageName);
			Log.d("PlusLockSDK", "context.getPackageName() : " + context.getPackageName());
			// The flag alone is not enough: it counts only if this package saved it, e.g. flag
			// true with stored name com.example.a, read from com.example.b, gives false.
			if(servicePackageName.equals(context.getPackageName()))
			{
				is_activate = true;
			}
			else
			{
				is_activate = false;
			}
		}
		
		return is_activate;
	}
	
	/** Shared preference에 해당 플러스락이 비활성화 상태임을 저장하기 위한 메서드 */
	public static void deactivate(Context context) {
		SharedPreferences sp = null;
		if(android.os.Build.VERSION.SDK_INT >= 11)
	    	sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_MULTI_PROCESS);
	    else
	        sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("activate_lockcreen", false);
		ed.commit();
		
		// Two separate commits: a reader in between sees the flag false first, and isActivated
		// then returns false without reading the name.
		saveData(context, "activate_package_name", "");
	}
	
	public static void startFramework(Context context) {
		try
        {
            if(commonFramework == null)
            {
                commonFramework = (CommonFrameworkImpl)CommonFrameworkFactory.getCommonFramework();
            }
            // If the factory returned null, this call throws and the exception is caught, so the
            // framework silently stays unstarted.
            commonFramework.startApplication(context);
        }
        catch(Exception exception) { }
	}
}
