package com.cyderen.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every purchase outcome goes to the Unity object "JRHelper", method PurchaseResultAndroid, as a
 * JSON string: {"status":0,"str":...} on failure, or
 * {"status":1,"receipt":{"data":...,"signature":...}} for each purchase.
 */
public class MainActivity extends UnityPlayerNativeActivity {	
    // Debug tag, for logging
	static final String TAG = "MainActivity";
    
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The country code (for example "US") is used as the log tag and "Locale" as the message,
        // so filter the log by the country code to find it.
        String localeDefault = Locale.getDefault().getCountry();
        Log.e(localeDefault, "Locale");
    }
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            
            // Disposed of in the meantime, or a failure? Report it and quit.
            if (mPurchaseHelper == null || result.isFailure()) {
            	// A disposed helper and a failed query produce the same "fail" message, so Unity
            	// cannot tell them apart.
            	JSONObject json = new JSONObject();
            	try {
            		json.put("status", 0);
            		json.put("str", "fail");
					UnityPlayer.UnitySendMessage("JRHelper", "PurchaseResultAndroid", json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
                return;
            }
            
            Log.d(TAG, "Query inventory was successful.");

 	        List<Purchase> myPurchaseList = inventory.getAllPurchases();
	        // Owning nothing also reports status 0, the same as a failure; only "str" ("fail -
	        // NoItem") tells the two apart.
	        if (myPurchaseList.size() == 0)
            {
            	JSONObject json = new JSONObject();
              	try {
            		json.put("status", 0);
            		json.put("str", "fail - NoItem");
					UnityPlayer.UnitySendMessage("JRHelper", "PurchaseResultAndroid", json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            else
            {
                // One message is sent per owned purchase, so a single restore can call
                // PurchaseResultAndroid several times.
                for (int i = 0; i < myPurchaseList.size(); i++)
    			{
    	        	Purchase purchase = myPurchaseList.get(i);
    	            try {
    	            	JSONObject receipt = new JSONObject();
    	            	// The original JSON is parsed so it nests as an object rather than an
    	            	// escaped string. If it fails to parse, no message is sent for this
    	            	// purchase, but the consumption check below still runs.
    	            	receipt.put("data", new JSONObject(purchase.getOriginalJson()));
    	            	receipt.put("signature", purchase.getSignature());
    	            	
    	            	JSONObject json = new JSONObject();
    	            	json.put("status", 1);
    	            	json.put("receipt", receipt);
    	            	
    	            	UnityPlayer.UnitySendMessage("JRHelper", "PurchaseResultAndroid", json.toString());
    				} catch (JSONException e) {			
    					e.printStackTrace();
    				}
    	            
    	            // Only a payload exactly equal to "consumable" is consumed. Other purchases
    	            // stay owned and are reported again on every restore.
    	            if (purchase.getDeveloperPayload().compareTo("consumable") == 0)
    	            {
    		            Log.d(TAG, "Purchase is cunsumable. Starting consumption.");
    	                // Consumption is asynchronous and its result is only logged; Unity is
    	                // never told.
    	                mPurchaseHelper.consumeAsync(purchase, mConsumeFinishedListener);
    	            }
    			} // END RESTORE PURCHASE
            }
            
        }
    };
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            
            // Disposed of in the meantime, or a failure? Report it and quit.
            if (mPurchaseHelper == null || result.isFailure()) {
            	// Same failure message as the inventory query, including when the helper was
            	// disposed during the flow.
            	JSONObject json = new JSONObject();
            	try {
            		json.put("status", 0);
            		json.put("str", "fail");
					UnityPlayer.UnitySendMessage("JRHelper", "PurchaseResultAndroid", json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
                return;
            }

            Log.d(TAG, "Purchase successful.");
            
            try {
            	JSONObject receipt = new JSONObject();
            	receipt.put("data", new JSONObject(purchase.getOriginalJson()));
            	receipt.put("signature", purchase.getSignature());
            	
            	JSONObject json = new JSONObject();
            	json.put("status", 1);
            	json.put("receipt", receipt);
            	
            	UnityPlayer.UnitySendMessage("JRHelper", "PurchaseResultAndroid", json.toString());
			} catch (JSONException e) {			
				e.printStackTrace();
			}
            
            
            // Consumable purchase: consume it
            if (purchase.getDeveloperPayload().compareTo("consumable") == 0) {
                Log.d(TAG, "Purchase is cunsumable. Starting consumption.");
                mPurchaseHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            
            // if we were disposed of in the meantime, quit.
            if (mPurchaseHelper == null) return;
            
            // Both success and failure end the flow here. Nothing is granted in Java; granting
            // relies on the receipt already sent to Unity.
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            }
            
            Log.d(TAG, "End consumption flow.");
        }
    };
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Without a helper the result is dropped and never reaches super either.
        if (mPurchaseHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mPurchaseHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }
	
    // Starts the helper (purchase)
	public void initHelperGoogle(String base64EncodedPublicKey)
	{
		// Create the helper, passing it our context and the public key to verify signatures with
        Log.e(TAG, "Creating IAB helper.");
        mPurchaseHelper = new IabHelper(this, base64EncodedPublicKey);
         
        // enable debug logging
        mPurchaseHelper.enableDebugLogging(true);
                        
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mPurchaseHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // A setup failure is only logged; no message goes to Unity.
                if (!result.isSuccess()) {
                	Log.d(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mPurchaseHelper == null) return;
                
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                mPurchaseHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
	}
	
    // Opens a share chooser with the text and, if present, the image
    public void share(String message, String imagePath)
    {
        Intent sendIntent = new Intent();
        // Lets the receiving app read the attached stream.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        File file = new File(imagePath);
        if(file.exists()){
        	sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        sendIntent.setType("image/*");
        startActivity(Intent.createChooser(sendIntent, message));
    }
    
    public void popEmailWindow(String subject, String message, String to)
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to mail apps.
        i.setType("message/rfc822");
        // EXTRA_EMAIL expects an array, so the single recipient is wrapped.
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT   , message);
        startActivity(Intent.createChooser(i, "Send mail"));
    }
	
	// Purchase product
	public void purchase(String productID, String productType)
    {
        // Results come back through onActivityResult with RC_REQUEST; productType is passed on to
        // the helper unchanged.
        mPurchaseHelper.launchPurchaseFlow(this, productID, RC_REQUEST, 
                mPurchaseFinishedListener, productType);
    }
	
	// Restore purchase
	public void restorePurchase()
	{
        runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
        		mPurchaseHelper.queryInventoryAsync(mGotInventoryListener);
        	}
        });
	}
		
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        Log.d(TAG, "Destroying helper.");
        // Nulling the field is what the listeners' null checks detect if a callback arrives after
        // destruction.
        if (mPurchaseHelper != null) {
            mPurchaseHelper.dispose();
            mPurchaseHelper = null;
        }
    }
    
    // The helper object
    IabHelper mPurchaseHelper;
    
}
