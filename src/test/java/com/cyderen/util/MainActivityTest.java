/*
 * Exercises an activity's purchase helper, sharing and email chooser under Robolectric. setUp
 * starts the activity and creates a fake billing service, which tests fill with purchases signed
 * by one shared RSA key. registerService makes the platform resolve and bind the billing intent to
 * that fake, so initHelperGoogle, purchase and restorePurchase reach it. Results are checked
 * through unity(), which runs pending main-looper work and strips the wrapper from each logged
 * message, and through owned(), which counts what the fake still holds.
 */
package com.cyderen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Static, so the key pair is made once and reused by every test.
     */
    static KeyPair keys;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    InAppBillingService service;
    String publicKey;

    @Before
    public void setUp() throws Exception {
        // RSA key generation is slow, so it runs only on the first setUp.
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        // The X.509-encoded public key as unwrapped Base64, in the form initHelperGoogle is given
        // it.
        publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // A new fake for each test, so purchases owned in one test do not carry into another.
        service = new InAppBillingService(activity);
    }

    /**
     * Both steps are needed: the resolve info lets the package manager find a service for the bind
     * intent, and the component mapping makes bindService hand back this binder. Without them
     * binding finds nothing, which the first half of the setup test relies on.
     */
    void registerService(InAppBillingService binder) {
        Intent bind = new Intent(InAppBillingService.BIND_ACTION).setPackage(InAppBillingService.PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = InAppBillingService.PACKAGE;
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(InAppBillingService.PACKAGE, "InAppBillingService"), binder);
    }

    /**
     * Builds the purchase JSON the fake holds; the token comes from the sku, e.g. "gem" gives
     * "token-gem", and the tests pass "consumable" or "permanent" as the payload.
     */
    static String purchaseJson(String sku, String payload) throws Exception {
        return new JSONObject().put("productId", sku).put("developerPayload", payload)
                .put("purchaseToken", "token-" + sku).toString();
    }

    /**
     * SHA1withRSA over the UTF-8 bytes with the shared private key, as unwrapped Base64; signing
     * any other data, as in the "tampered" case, gives a signature that does not match this data.
     */
    static String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /**
     * Idles the main looper first so that posted callbacks have logged. It then turns each message
     * into bare JSON, e.g. "JRHelper.PurchaseResultAndroid({...})" becomes "{...}".
     */
    List<String> unity() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg.replace("JRHelper.PurchaseResultAndroid(", "").replaceAll("\\)$", ""));
        }
        return messages;
    }

    int owned() throws Exception {
        // 3 is passed as the API version, and the continuation token is null.
        return service.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
    }

    @Test
    public void onCreateLogsTheCountryCode() {
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(java.util.Locale.getDefault().getCountry())) {
            logged |= "Locale".equals(item.msg);
        }
        assertTrue(logged);
    }

    @Test
    public void setupReportsNothingOwnedOrOnlyLogsAMissingService() {
        activity.initHelperGoogle(publicKey);
        assertTrue(unity().isEmpty());

        registerService(service);
        // The same activity is initialised a second time, and this time binding must succeed.
        activity.initHelperGoogle(publicKey);
        assertEquals("[{\"status\":0,\"str\":\"fail - NoItem\"}]", unity().toString());
    }

    @Test
    public void setupReportsEachOwnedPurchaseAndConsumesOnlyConsumables() throws Exception {
        // The two owned items differ only in payload, and only the consumable one is consumed.
        String gem = purchaseJson("gem", "consumable");
        service.own(gem, sign(gem));
        String skin = purchaseJson("skin", "permanent");
        service.own(skin, sign(skin));
        registerService(service);
        activity.initHelperGoogle(publicKey);

        List<String> messages = unity();
        assertEquals(2, messages.size());
        JSONObject receipt = new JSONObject(messages.get(0)).getJSONObject("receipt");
        assertEquals(1, new JSONObject(messages.get(0)).getInt("status"));
        assertEquals("gem", receipt.getJSONObject("data").getString("productId"));
        assertEquals(sign(gem), receipt.getString("signature"));
        // One purchase still owned means the skin was kept and the gem consumed.
        assertEquals(1, owned());
    }

    @Test
    public void ownedPurchaseWithABadSignatureOrAFailedQueryFails() throws Exception {
        String gem = purchaseJson("gem", "consumable");
        // The gem carries the signature of different data, so verification fails, while the count
        // of 1 shows it stays owned.
        service.own(gem, sign(purchaseJson("other", "consumable")));
        registerService(service);
        activity.initHelperGoogle(publicKey);
        assertEquals("[{\"status\":0,\"str\":\"fail\"}]", unity().toString());
        assertEquals(1, owned());

        ShadowLog.clear();
        registerService(new InAppBillingService(activity) {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                Bundle answer = new Bundle();
                // The query answers with only a response code of 6 and no purchase lists.
                answer.putInt("RESPONSE_CODE", 6);
                return answer;
            }
        });
        activity.initHelperGoogle(publicKey);
        assertEquals("[{\"status\":0,\"str\":\"fail\"}]", unity().toString());
    }

    @Test
    public void purchaseCancelledOrBadlySignedFailsAndACompletedOneIsReportedAndConsumed() throws Exception {
        registerService(service);
        activity.initHelperGoogle(publicKey);
        unity();
        // For each item the pending intent is sent, and the started activity must carry the sku
        // and payload as extras, before a cancelled result ends that purchase.
        for (String[] buy : new String[][] {{"potion_x3", "consumable"}, {"vip_pass", "permanent"}}) {
            activity.purchase(buy[0], buy[1]);
            shadowOf(activity).getLastIntentSenderRequest().send();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(buy[0], intent.getStringExtra("productId"));
            assertEquals(buy[1], intent.getStringExtra("developerPayload"));
            activity.onActivityResult(MainActivity.RC_REQUEST, Activity.RESULT_CANCELED, null);
        }
        ShadowLog.clear();

        activity.purchase("gem", "consumable");
        assertEquals(MainActivity.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        activity.onActivityResult(MainActivity.RC_REQUEST, Activity.RESULT_CANCELED, null);
        assertEquals("[{\"status\":0,\"str\":\"fail\"}]", unity().toString());

        String gem = purchaseJson("gem", "consumable");
        ShadowLog.clear();
        activity.purchase("gem", "consumable");
        // The data is signed as "tampered" instead of itself, so even an OK result must fail.
        activity.onActivityResult(MainActivity.RC_REQUEST, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", gem).putExtra("INAPP_DATA_SIGNATURE", sign("tampered")));
        assertEquals("[{\"status\":0,\"str\":\"fail\"}]", unity().toString());

        ShadowLog.clear();
        // The fake must own the gem for consumption to succeed; afterwards nothing is owned.
        service.own(gem, sign(gem));
        activity.purchase("gem", "consumable");
        activity.onActivityResult(MainActivity.RC_REQUEST, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", gem).putExtra("INAPP_DATA_SIGNATURE", sign(gem)));
        List<String> messages = unity();
        assertEquals(1, messages.size());
        assertEquals("gem", new JSONObject(messages.get(0)).getJSONObject("receipt").getJSONObject("data").getString("productId"));
        assertEquals(0, owned());
    }

    @Test
    public void restoreReportsOwnedPurchasesAndADisposedHelperFails() throws Exception {
        registerService(service);
        activity.initHelperGoogle(publicKey);
        unity();
        ShadowLog.clear();
        String skin = purchaseJson("skin", "permanent");
        service.own(skin, sign(skin));
        activity.restorePurchase();
        assertEquals(1, new JSONObject(unity().get(0)).getInt("status"));

        ShadowLog.clear();
        // The activity is destroyed before unity() idles the looper, so the pending restore finds
        // the helper disposed and its connection unbound.
        activity.restorePurchase();
        controller.pause().stop().destroy();
        assertNull(activity.mPurchaseHelper);
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
        assertEquals("[{\"status\":0,\"str\":\"fail\"}]", unity().toString());
    }

    @Test
    public void otherResultsAreNotTheHelpers() {
        registerService(service);
        activity.initHelperGoogle(publicKey);
        unity();
        activity.purchase("gem", "consumable");
        // 42 is not the helper's request code, so the helper declines it and the activity adds no
        // message for it.
        assertFalse(activity.mPurchaseHelper.handleActivityResult(42, Activity.RESULT_OK, null));
        activity.onActivityResult(42, Activity.RESULT_OK, null);
        assertEquals(1, unity().size());
    }

    @Test
    public void shareAttachesTheImageOnlyWhenItExists() throws Exception {
        // A real temporary file, so the first share finds the image and attaches it.
        File image = File.createTempFile("shot", ".png");
        activity.share("score", image.getPath());
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("score", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));

        // With ".missing" appended the path does not exist, so no stream may be attached.
        activity.share("score", image.getPath() + ".missing");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emailWindowAddressesTheRecipient() {
        activity.popEmailWindow("Hi", "Body", "a@example.com");
        // Like share, the email is wrapped in a chooser, so its fields are read from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("a@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
