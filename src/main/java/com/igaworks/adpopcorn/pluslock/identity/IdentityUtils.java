/*
 * Lazily created holder for the user's ad id, opt-out flag, usn and app key. The constructor
 * starts an AdIdThread and then loads the stored values on the calling thread. As a result, fields
 * may first be filled from storage and later overwritten when the lookup callback arrives. If
 * storage holds no id, loadAdId starts a second lookup thread. usn comes from a separate
 * preference file and falls back to adId. The getters reload a value whenever it is empty. hmacMd5
 * signs data with a given key and returns lowercase hex.
 */
package com.igaworks.adpopcorn.pluslock.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.igaworks.adpopcorn.pluslock.common.TrackingManager;

public class IdentityUtils {

    /**
     * A single shared instance: getInstance creates it on the first call and ignores the context
     * on later calls.
     */
    private static IdentityUtils instance = null;

    private final String logTag = "PlusLockIdentityUtils";

    private String usn = "";
    /**
     * This field is package-visible so that AdIdThread and AdIdCallback can read and set it
     * directly.
     */
    String adId = "";
    private String appKey = "";
    
    boolean optOutEnabled = false;

    public IdentityUtils(Context p_Context) {
        new AdIdThread(IdentityUtils.this, p_Context).start();
        init(p_Context);
    }

    public static IdentityUtils getInstance(Context p_Context) {
        if (instance == null) {
            instance = new IdentityUtils(p_Context);
        }

        return instance;
    }

    /**
     * Converts each byte to two hex digits. Adding 256 to a negative byte gives its unsigned
     * value, so -1 becomes 255 and is written as ff, while 10 gets a leading zero and is written
     * as 0a.
     */
    private String toHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            int value = 0;
            value = value + ((b < 0) ? 256 : 0) + (int)b;
            if (value < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toString(value, 16));
        }

        return stringBuffer.toString();
    }

    private void init(Context p_Context) {
        loadAppKey(p_Context);
        loadAdId(p_Context);
        loadOptOut(p_Context);
    }

    public String hmacMd5(String p_appKey, String data) throws InvalidKeyException,
            NoSuchAlgorithmException {
        // SecretKeySpec rejects an empty key with an IllegalArgumentException, which the declared
        // checked exceptions do not cover.
        SecretKeySpec signingkey = new SecretKeySpec(p_appKey.getBytes(), "HmacMD5");
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(signingkey);

        return toHex(mac.doFinal(data.getBytes()));
    }
    
    public boolean isOptOutEnabled(){
    	return this.optOutEnabled;
    }

    public void loadUsn(Context p_Context) {
        SharedPreferences sharedPreferences = p_Context.getSharedPreferences("adpopcorn_parameter",
                Context.MODE_PRIVATE);

        String uniqueString = sharedPreferences.getString("adpopcorn_sdk_usn", "");

        // A stored usn takes precedence. Otherwise usn copies whatever adId holds at this moment,
        // which may still be empty before the lookup finishes.
        if (uniqueString != null && uniqueString.length() > 0) {
            usn = uniqueString;
        } else {
            usn = adId;
        }

        return;
    }

    public void loadAdId(Context p_Context) {
        // Tries the persisted id first and starts another lookup thread only when storage has
        // none. usn is refreshed whenever an id is available.
        if (adId == null || adId.length() <= 0) {
            try{
            	adId = TrackingManager.loadData(p_Context,
    					"pluslock_adid", "");    	
            	
            }catch(Exception e){
            	e.printStackTrace();
            }
    		
            if (adId == null || adId.length() <= 0) {
                new AdIdThread(IdentityUtils.this, p_Context).start();
            } else {
                loadUsn(p_Context);
            }
        } else {
            loadUsn(p_Context);
        }
    }
    
    public void loadOptOut(Context p_Context) {
    	try{
    		optOutEnabled = TrackingManager.loadBooleanData(p_Context,
    				"pluslock_optout_enabled", false);
    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    public void loadAppKey(Context p_Context) {
        try {
            ApplicationInfo applicationInfo = p_Context.getPackageManager().getApplicationInfo(
                    p_Context.getPackageName(), PackageManager.GET_META_DATA);

            // metaData is null when the manifest declares no meta-data. The resulting exception is
            // swallowed and appKey stays empty. When both keys are present, the first one is used.
            if (applicationInfo.metaData.containsKey("igaworks_app_key")) {
                // Concatenating with an empty string turns non-string meta-data values, such as
                // numbers, into text.
                appKey = "" + applicationInfo.metaData.get("igaworks_app_key");
            } else if (applicationInfo.metaData.containsKey("adPOPcorn_media_key")) {
                appKey = "" + applicationInfo.metaData.get("adPOPcorn_media_key");
            }
        } catch (Exception e) {
        }
    }

    public String getUsn(Context p_Context) {
        // An empty usn triggers a reload, so while none is available, every call reads the
        // preference file again.
        if (usn == null || usn.length() < 1) {
            loadUsn(p_Context);
        }

        return usn;
    }

    public String getAdId(Context p_Context) {
        // While no id is stored, each call goes through loadAdId and may start another lookup
        // thread.
        if (adId == null || adId.length() < 1) {
            loadAdId(p_Context);
        }

        return adId;
    }

    public String getAppKey(Context p_Context) {
        if (appKey == null || appKey.length() < 1) {
            loadAppKey(p_Context);
        }

        return appKey;
    }
}
