/*
 * Wraps the billing service binder for one app. startSetup binds the service and sets mSetupDone
 * only when the service supports version 3 billing. The buy, query and consume calls check that
 * flag first and report IABHELPER_DISPOSED when it is false. launchPurchaseFlow stores a request
 * code and listener, which handleActivityResult takes back and clears when the activity result
 * arrives. Purchases from both the buy result and the paged owned-items query must pass
 * verifyPurchase before a Purchase is built, and dispose unbinds the service and clears the shared
 * state.
 */
package com.cyderen.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * In-app billing (version 3) through the device's Google Play billing service. Every purchase is
 * checked against the app's public key (SHA1withRSA over the purchase JSON); one that fails is
 * treated as a failure. The asynchronous calls answer their listeners later on the main thread.
 */
public class IabHelper {
    /**
     * The negative codes below come only from this helper; IABHELPER_DISPOSED also covers calls
     * made before setup finished, since both cases fail checkSetupDone.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_DISPOSED = -1008;
    public static final int IABHELPER_BILLING_UNAVAILABLE = -1009;

    static final String TAG = "IabHelper";
    /**
     * Item type passed to isBillingSupported, getBuyIntent and getPurchases.
     */
    static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Application context, so the helper keeps no Activity; it supplies the package name and does
     * the binding and unbinding.
     */
    Context mContext;
    /**
     * Base64 of the X.509-encoded RSA public key; verifyPurchase decodes it on each check, and a
     * null or empty value makes every verification fail.
     */
    String mSignatureBase64;
    boolean mDebugLog = false;
    /**
     * Set only when the service reports billing support; checkSetupDone gates the buy, query and
     * consume calls on it.
     */
    boolean mSetupDone = false;
    /**
     * Once dispose sets this, a late onServiceConnected returns without keeping the binder or
     * calling the setup listener.
     */
    boolean mDisposed = false;
    /**
     * Null until the connection arrives, and null again after a disconnect or dispose.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Main-thread handler: queued query and consume work runs on it, so their service calls happen
     * on the main thread too.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Request code of the buy flow in progress; a second launch before the first returns replaces
     * it and the listener.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Keeps only the application context of ctx; the key is stored as given and checked on each
     * verification.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Controls only logDebug output; verifyPurchase logs its errors whatever this is set to.
     */
    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Binds the billing service; the listener hears whether in-app billing is supported. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The explicit package limits the intent to that package's service, not any other app
        // declaring the same action.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When binding succeeds, this connection answers the listener later; the fallback below
        // answers it at once when binding fails.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is cleared; mSetupDone keeps its value.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // A null interface is reported as unavailable rather than called; support is
                    // asked for version 3 and the inapp type only.
                    int response = mService == null ? IABHELPER_BILLING_UNAVAILABLE
                            : mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    // Any non-zero response leaves setup not done and passes that same code to the
                    // listener.
                    mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                    result = new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 not supported.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                // Runs on the main thread, where service connection callbacks arrive.
                listener.onIabSetupFinished(result);
            }
        };
        // Binding is tried only when some service answers the intent; if none does or bindService
        // returns false, the connection is dropped and the listener hears BILLING_UNAVAILABLE
        // before startSetup returns.
        if (!mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                && mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            logDebug("Binding the billing service.");
            return;
        }
        mServiceConn = null;
        listener.onIabSetupFinished(new IabResult(IABHELPER_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    /** Unbinds the service; a pending buy listener is dropped and hears nothing. */
    public void dispose() {
        logDebug("Disposing.");
        // Clearing mSetupDone makes later buy, query and consume calls fail with
        // IABHELPER_DISPOSED; mDisposed stops a still-pending connection from finishing setup.
        mSetupDone = false;
        mDisposed = true;
        // Unbinds only when a connection is held, so a second dispose, or one after a failed
        // setup, does not unbind again.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /** Starts the buy flow; its result comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult failure;
        try {
            // Throws IllegalStateException when setup is not done, which is reported below as
            // IABHELPER_DISPOSED.
            checkSetupDone("launchPurchaseFlow");
            // extraData is passed as the service's developer payload argument.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before the intent is sent so handleActivityResult can match the result to
                // this flow.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                // The result comes back to act's onActivityResult, which must pass it to
                // handleActivityResult for the listener to be called.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            // A non-zero service code is passed through unchanged, with a generic message.
            failure = new IabResult(response, "Unable to buy item");
        } catch (IllegalStateException e) {
            failure = new IabResult(IABHELPER_DISPOSED, e.getMessage());
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        logDebug(failure.toString());
        // Failures reach the listener before this method returns; a null listener hears nothing.
        if (listener != null) listener.onIabPurchaseFinished(failure, null);
    }

    /** Handles the buy flow's result; false when the request code is not the flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when the code doesn't match or no flow is pending (already answered, or
        // disposed), so the caller can handle the result itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before calling back, so a repeated result with the same code returns false.
        mPurchaseListener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        // Any other result code, or RESULT_OK without data, is reported as an unknown response.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as success, so the purchase data and signature
        // decide the outcome.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (purchaseData == null || signature == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
        } else if (!verifyPurchase(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
        } else {
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, signature));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /** Queries the owned purchases; the listener hears the inventory later, on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // The work is only queued: the listener is called on a later main-thread turn, even when
        // setup is not done.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    checkSetupDone("queryInventory");
                    result = queryPurchases(inv);
                } catch (IllegalStateException e) {
                    result = new IabResult(IABHELPER_DISPOSED, e.getMessage());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The inventory is handed over only on success; after a failure partway through,
                // the purchases already added are dropped with it.
                listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
            }
        });
    }

    /** Consumes a purchase at the service; the listener hears it later, on the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    checkSetupDone("consume");
                    // Consuming sends only the purchase token; the SKU is used only in the result
                    // message.
                    int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                } catch (IllegalStateException e) {
                    result = new IabResult(IABHELPER_DISPOSED, e.getMessage());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * Fills inv page by page: each getPurchases call passes the previous page's continuation token
     * (null for the first), and the loop ends when a page returns none. E.g. pages of 3 and 2
     * items add 5 purchases over two calls; a bad signature on any item returns
     * VERIFICATION_FAILED, with the items before it already in inv.
     */
    IabResult queryPurchases(Inventory inv) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = ownedItems.getInt("RESPONSE_CODE");
            ArrayList<String> dataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Checked before the lists, so a failing service code is reported as is even when the
            // lists are missing.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            // Data and signatures are paired by index, so lists of different sizes are rejected as
            // a bad response.
            if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
            }
            for (int i = 0; i < dataList.size(); ++i) {
                if (!verifyPurchase(dataList.get(i), signatureList.get(i))) {
                    return new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).");
                }
                // A JSONException from Purchase propagates to queryInventoryAsync, which reports a
                // bad response.
                inv.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /** True when the signature is the public key's SHA1withRSA signature of the purchase data. */
    boolean verifyPurchase(String signedData, String signature) {
        // Null or empty data, key or signature fails before any key or signature work.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // The key is decoded and rebuilt on every call; a key that isn't valid Base64 or X.509
            // throws and is caught below as a failure.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The UTF-8 bytes of the string are verified exactly, so the JSON must be passed as it
            // was received, not re-serialized.
            sig.update(signedData.getBytes("UTF-8"));
            if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) return true;
        } catch (Exception e) {
            Log.e(TAG, "Purchase verification error: " + e);
        }
        Log.e(TAG, "Signature verification failed.");
        return false;
    }

    /**
     * Callers map this exception to IABHELPER_DISPOSED, both before setup and after dispose.
     */
    void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
