/*
 * Holds the SDK's request settings and device facts, and turns them into the query string sent to
 * the ad server. The constructor marks the core not ready and starts an AdIdThread, which later
 * fills googleAdId and optOutEnabled, and through updateSignature signatureInfo, before setting
 * ready. buildQueryString assembles fields in a fixed order from set values, the
 * adpopcorn_parameter preferences, Build, the display, the locale and TelephonyManager. The encode
 * methods add request-specific fields and Base64-encode the result, and setParameter routes the
 * app key, hash key and test country to fields and keeps other keys as extras.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.common.DisplayHelper;
import com.igaworks.adpopcorn.cores.common.FlagEncoder;
import com.igaworks.adpopcorn.cores.common.LogHelper;
import com.igaworks.adpopcorn.cores.security.DeviceChecker;
import com.igaworks.adpopcorn.interfaces.AdPopcornParameter;
import com.igaworks.dao.IgawSignatureManager;
import com.igaworks.util.IgawBase64;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class AdPopcornCore implements AdPopcornParameter{
	private String sdkVersion = APUpdateLog.SDK_VERSION;
	LogHelper logger = new LogHelper();
	/**
	 * Private and changed by no method here, so every query sends reqseq=0.
	 */
	private int requestSeq = 0;
	private String appKey = null;
	private String usn = null;
	private String network = null;
	private String apiUrl = null	;
	private String hashKey = null;
	private String vendorOverride = "";
	private String model = "";
	private String carrier = "";
	private String osVersion = "";
	private String vendor = "";
	private boolean testMode = false;
	private String age = "";
	private String gender = "";
	/**
	 * Package-private so AdIdCallback and AdIdTimeoutTask can write it directly.
	 */
	String googleAdId = "";
	/**
	 * Starts true and keeps that value until a lookup result or a saved value replaces it.
	 */
	boolean optOutEnabled = true;
	
	/**
	 * Empty until updateSignature runs, so queries built earlier send an empty signature=.
	 */
	private String signatureInfo = "";
	private String testCountry = "";
	
	private final String mediaKeyParam = "media_key";
	private final String usnParam = "usn";
	private final String reqseqParam = "reqseq";
	private final String ptypeParam = "ptype";
	private final String heightParam = "height";
	private final String widthParam = "width";
	private final String languageParam = "language";
	private final String countryParam = "country";
	private final String networkParam = "network";
	private final String versionParam = "version";
	private final String modelParam = "model";
	private final String carrierParam = "carrier";
	private final String vendorParam = "vendor";
	private final String osParam = "os";
	private final String hasTstoreParam = "has_tstore";
	private final String googleAdIdParam = "google_ad_id";
	private final String optOutParam = "android_opt_out_enabled";
	private final String signatureParam = "signature";
	private final String ageParam = "age";
	private final String genderParam = "gender";
	
	private boolean enabled = false;
	private boolean hasTstore = false;
	private boolean ready = false;
	private boolean signatureValid = false;
	private boolean suspicious = false;
	
    private final String androVmPackage = "com.androVM.vmconfig";
    private final String cyanogenFileManagerPackage = "com.cyanogenmod.filemanager";
    private final String onemobilePackage = "me.onemobile.android";
	
	/**
	 * Holds keys other than the three that setParameter routes to fields; each pair is appended as
	 * key=value in HashMap iteration order, which is not fixed.
	 */
	private Map extraParams = new HashMap();
	
	
	
	/**
	 * ready stays false until the ID thread, its callback or its timeout sets it; isReady reports
	 * that state.
	 */
	public AdPopcornCore(Context context){
		setReady(false);
		AdIdThread thread = new AdIdThread(this,context);
		thread.start();
	}
	
	/**
	 * getApplicationInfo throws when a package is not installed, so reaching matched = true means
	 * it is present. The three names are probed in turn and probing stops at the first hit.
	 */
	private boolean hasEmulatorApp(Context context){
		PackageManager pkgm = context.getPackageManager();

		boolean matched = false;
		
		try{
			pkgm.getApplicationInfo(androVmPackage, 0);
			matched = true;
		}catch(Exception e){}
		if (!matched){
			try{
				pkgm.getApplicationInfo(cyanogenFileManagerPackage, 0);
				matched = true;
			}catch(Exception e){}
		}
		if (!matched){
			try{
				pkgm.getApplicationInfo(onemobilePackage,0);
				matched = true;
			}catch(Exception e){}
		}
		
		return matched;
	}
	
	public String loadAge(Context context){
		// Mode 0 is MODE_PRIVATE. The age field is updated as a side effect, which
		// buildQueryString relies on.
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", 0);
		age = pref.getString("adpopcorn_sdk_age", "");
		return age;
	}
	
	/**
	 * If no app key is set, the base string is the literal ERROR, which still gets the page fields
	 * and is encoded. For example, page 2 with "a,b" ends in &page_idx=2&participated_ckey=a,b,
	 * unescaped.
	 */
	public String encodePageRequest(Context context, int pageIndex, String participatedAds) {
		StringBuilder sb = new StringBuilder(buildQueryString(context, false));
		sb.append("&page_idx=").append(pageIndex).append("&participated_ckey=").append(participatedAds);
		
		return IgawBase64.encodeString(sb.toString());
	}
	
	/**
	 * masked puts {mc} and {usn} placeholders in place of the app key and usn, and skips the
	 * app-key check. Unmasked with no app key, the method returns "ERROR" at once. Only the
	 * carrier value is URL-encoded.
	 */
	public String buildQueryString(Context context, boolean masked){
		StringBuilder builder = new StringBuilder("");
		
		if (masked){
			builder.append(mediaKeyParam).append("={mc}");
		}
		else{
			if (appKey == null || appKey.length() == 0){
				return "ERROR";
			}
			else{
				builder.append(mediaKeyParam).append("=").append(appKey);
			}
		}
		
		if (masked){
			builder.append("&").append(usnParam).append("={usn}");
		}
		else if (usn != null && usn.length() != 0){
			builder.append("&").append(usnParam).append("=").append(getUsn());
		}
		else{
			// A missing usn still emits an empty usn= pair, so the key is always present.
			builder.append("&").append(usnParam).append("=");
		}
		
		builder.append("&").append(vendorParam).append("=").append(vendor);
		
		builder.append("&").append(versionParam).append("=").append(sdkVersion);
		
		// Gender and age are reloaded from preferences on every call, so values saved elsewhere
		// take effect without a setter.
		loadGender(context);
		if (gender != null && gender.length() > 0){
			builder.append("&").append(genderParam).append("=").append(gender);
		}
		
		loadAge(context);
		if (age != null && age.length() > 0){
			builder.append("&").append(ageParam).append("=").append(age);
		}
		
		Iterator iter = extraParams.keySet().iterator();
		while(iter.hasNext()){
			String key = (String)iter.next();
			String value = (String)extraParams.get(key);
			// A vendor extra also replaces vendorOverride; the vendor field was already appended
			// above, so both pairs are sent.
			if (key.equalsIgnoreCase("vendor")){
				this.vendorOverride = value;
			}
			builder.append("&").append(key).append("=").append(value);
		}
		
		Locale lc = Locale.getDefault();

		Display dp = DisplayHelper.getDisplay(context);
		builder.append("&").append(ptypeParam).append("=").append("android");
		builder.append("&").append(heightParam).append("=").append(dp.getHeight());
		builder.append("&").append(widthParam).append("=").append(dp.getWidth());
		builder.append("&").append(languageParam).append("=").append(lc.getLanguage());
		// A non-empty test country set through setParameter replaces the locale's country.
		if(testCountry != null && testCountry.length() > 0){
			builder.append("&").append(countryParam).append("=").append(testCountry);
		} else{
			builder.append("&").append(countryParam).append("=").append(lc.getCountry());
		}
		builder.append("&").append(networkParam).append("=").append(network);
		
		// model and osVersion keep their last value, initially empty, when Build reports null or
		// empty.
		if (Build.MODEL != null && !Build.MODEL.equalsIgnoreCase("")){
			model = Build.MODEL;
		}
		builder.append("&").append(modelParam).append("=").append(model);
		
		if (Build.VERSION.RELEASE!= null && !Build.VERSION.RELEASE.equalsIgnoreCase("")){
			osVersion = Build.VERSION.RELEASE;
		}
		// For example, release 9 gives os=a_9.
		builder.append("&").append(osParam).append("=a_").append(osVersion);
		
		try{
			// Any exception leaves carrier at its previous value. An empty operator name becomes
			// "unknown", and a name with a space is sent with + in its place.
			TelephonyManager mgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (mgr != null){
				carrier = mgr.getNetworkOperatorName();
			}
			if (carrier == null || carrier.equalsIgnoreCase("")){
				carrier = "unknown";
			}
		}catch(Exception e){}
		builder.append("&").append(carrierParam).append("=").append(URLEncoder.encode(carrier));
		
		// A negative requestSeq would send an empty reqseq=.
		if (requestSeq >= 0){
			builder.append("&").append(reqseqParam).append("=").append(requestSeq);
		}
		else{
			builder.append("&").append(reqseqParam).append("=");
		}
		
		builder.append("&").append(hasTstoreParam).append("=").append(hasTstore);
		
		// While the field is still empty, for example before the ID thread finishes, the ad ID
		// stored under google_ad_id in the adpopcorn_parameter preferences is used, else an empty
		// value.
		if (googleAdId != null && googleAdId.length() > 0){
			builder.append("&").append(googleAdIdParam).append("=").append(googleAdId);
		}
		else{
			try{
				SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", 0);
				String adIdTemp = pref.getString("google_ad_id", "");
				if (adIdTemp != null && adIdTemp.length() > 0){
					builder.append("&").append(googleAdIdParam).append("=").append(adIdTemp);
				}
				else{
					builder.append("&").append(googleAdIdParam).append("=");
				}
			}catch(Exception e){
				e.printStackTrace();
				builder.append("&").append(googleAdIdParam).append("=");
			}
		}
		
		builder.append("&").append(optOutParam).append("=").append(optOutEnabled);
		
		builder.append("&").append(signatureParam).append("=").append(signatureInfo);
		
		return builder.toString();
	}
	
	/**
	 * With a non-empty ID, it also initialises AdPopcornManager, uses the ID as the usn when none
	 * is set and checks the signature against the ID. Otherwise it uses the one-argument check.
	 * The one-argument check is also used when the two-argument checkSignature is absent at
	 * runtime (NoSuchMethodError). signatureValid starts true and signatureInfo empty for each
	 * call.
	 */
	public void updateSignature(Context context, String adid){
		this.signatureValid = true; 
		this.signatureInfo = "";
		
		try{
			if (adid != null && adid.length() > 0){
				
				AdPopcornManager.getInstance(context).init(context);

				// without a usn, the ad id is handed on as the usn
				if(getUsn() == null || getUsn().equals("")){
					AdPopcornManager.getInstance(context).setUsn(adid);
				}
				
				this.signatureValid = IgawSignatureManager.checkSignature(context, adid);
			}
			else{
				this.signatureValid = IgawSignatureManager.checkSignature(context);
			}
		}catch(NoSuchMethodError e){
			this.signatureValid = IgawSignatureManager.checkSignature(context);
		}
		
		// format: signature flag | no emulator app flag | device check flag - epoch seconds
		this.signatureInfo = FlagEncoder.encode(this.signatureValid);	
		this.signatureInfo = this.signatureInfo + "|" + FlagEncoder.encode(!hasEmulatorApp(context));
		
		// Kept on the instance as well as encoded into the third flag.
		this.suspicious = DeviceChecker.isSuspicious(context);
		this.signatureInfo = this.signatureInfo + "|" + FlagEncoder.encode(!this.suspicious);
		
		// Epoch milliseconds divided by 1000, e.g. 1234567890123 gives 1234567890.
		this.signatureInfo = this.signatureInfo + "-" + (System.currentTimeMillis() / 1000);
	}
	
	public void setVendor(String vendor){
		// Only null becomes "unknown"; an empty string is kept as is.
		if (vendor == null){
			vendor = "unknown";
		}
		this.vendor = vendor;
	}
	
	/**
	 * key must not be null, since equals is called on it. The three reserved keys match
	 * case-sensitively, while vendor matches ignoring case: setParameter("Vendor", "x") stores the
	 * extra and sets vendorOverride to x.
	 */
	public void setParameter(String key, String value){
		if(key.equals("igaworks_app_key")){
			appKey = value;
		} else if(key.equals("igaworks_hash_key")){
			hashKey = value;
		} else if(key.equals("igaworks_test_country")){
			testCountry = value;
		} else{
			this.extraParams.put(key, value);
			if (key.equalsIgnoreCase("vendor")){
				setVendorOverride(value);
			}
		}
	}
	
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	
	public boolean isEnabled(){
		return this.enabled;
	}
	
	public String getAppKey(){
		return appKey;
	}
	
	public String loadGender(Context context){
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", 0);
		gender = pref.getString("adpopcorn_sdk_gender", "");
		return gender;
	}
	
	/**
	 * The campaign key is appended unescaped, after the ERROR base string too when no app key is
	 * set.
	 */
	public String encodeCampaignRequest(Context context, String campaignKey){
		StringBuilder sb = new StringBuilder(buildQueryString(context, false));
		sb.append("&campaign_key=").append(campaignKey);
		return IgawBase64.encodeString(sb.toString());
	}
	
	public void setNetwork(String network){
		this.network = network;
	}
	
	public void setHasTstore(boolean hasTstore){
		this.hasTstore = hasTstore;
	}
	
	public String getUsn(){
		return usn;
	}
	
	/**
	 * Same as the unmasked buildQueryString, Base64-encoded, including the literal ERROR when no
	 * app key is set.
	 */
	public String encodeQueryString(Context context){
		return IgawBase64.encodeString(buildQueryString(context, false));
	}
	
	public void setAppKey(String appKey){
		this.appKey = appKey;
	}
	
	/**
	 * Set false by the constructor and true by AdIdThread, AdIdCallback or AdIdTimeoutTask.
	 */
	public void setReady(boolean ready){
		this.ready = ready;
	}

	public String getHashKey() {
		return hashKey;
	}
	
	public void setUsn(String usn) {
		this.usn = usn;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}
	
	/**
	 * No method here changes testMode, so this returns false.
	 */
	public boolean isTestMode() {
		return testMode;
	}

	/**
	 * Returns the campaign list endpoint at the ad server that AdPopcornConfig.serverUrl names (the
	 * fixed address when it is not set); the apiUrl field is overwritten on every call.
	 */
	public String getApiUrl() {
		apiUrl = AdPopcornConfig.address("https://api.offers.example/ap/v3/sdk/media/mediaservice.svc/OffersBEQ");
		return apiUrl;
	}
	
	public void setVendorOverride(String vendorOverride){
		this.vendorOverride = vendorOverride;
	}
	
	/**
	 * Empty until the ID thread fills it, and may stay empty when only an empty saved value was
	 * found.
	 */
	public String getGoogleAdId(){
		return this.googleAdId;
	}
	
	public boolean isSignatureValid(){
		return this.signatureValid;
	}
	
	public boolean isReady(){
		return this.ready;
	}
	

	
}
