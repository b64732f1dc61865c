/*
 * Tests the lock-screen module under Robolectric against an AdServer instance. It covers
 * activation and reward-history requests through TrackingManager, identity and signing in
 * IdentityUtils, ResultParser's field-by-field fallbacks, the reward video activity's dialogs and
 * controls, logged tracking events, localized strings and cached asset bitmaps. Asynchronous
 * callbacks add their results to answers, and await idles the main looper until the expected
 * number arrives. Dialog tests read the latest dialog's text and press its buttons by label
 * through the static helpers.
 */
package com.igaworks.adpopcorn.pluslock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.AdPopcornConfig;
import com.igaworks.adpopcorn.pluslock.common.BitmapKeys;
import com.igaworks.adpopcorn.pluslock.common.BitmapLoader;
import com.igaworks.adpopcorn.pluslock.common.TrackingManager;
import com.igaworks.adpopcorn.pluslock.converter.ResultParser;
import com.igaworks.adpopcorn.pluslock.identity.IdentityUtils;
import com.igaworks.adpopcorn.pluslock.identity.LocaleStrings;
import com.igaworks.adpopcorn.pluslock.model.ContentModel;
import com.igaworks.adpopcorn.pluslock.model.ResultModel;
import com.igaworks.server.AdServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlusLockTest {
    Application app;
    AdServer server;
    /**
     * Callback results in arrival order, which each test casts to the model type it expects.
     */
    List<Object> answers = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdServer();
        // One lock content, video-1, whose Auth value matches the cKey extra that rewardAd passes.
        server.addLockContent(new JSONObject().put("ContentsKey", "video-1").put("RewardCampaignInfo", new JSONObject().put("Auth", "auth")));
        AdPopcornConfig.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        // serverUrl is static, so it is cleared to keep this server's address out of other tests.
        AdPopcornConfig.serverUrl = null;
    }

    /**
     * Idles the main looper and sleeps 10 ms for up to 500 rounds, then asserts that the count
     * matches exactly.
     */
    void await(int count) throws Exception {
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, answers.size());
    }

    @Test
    public void activationIsStoredOnlyOnSuccessAndDeactivateClearsIt() throws Exception {
        // With no media registered on the server, the result is false and no activation is stored.
        TrackingManager.requestActivation(app, true, answers::add);
        await(1);
        assertFalse(((ResultModel) answers.get(0)).isResult());
        assertFalse(TrackingManager.isActivated(app));

        // Registers the key that getAppKey returns, so activation succeeds. testMode makes the
        // stored pluslock_test_mode true.
        server.addMedia("demo-media-key", "demo-secret");
        server.testMode = true;
        TrackingManager.requestActivation(app, true, answers::add);
        await(2);
        assertTrue(((ResultModel) answers.get(1)).isResult());
        assertTrue(TrackingManager.isActivated(app));
        assertTrue(TrackingManager.loadBooleanData(app, "pluslock_test_mode", false));
        // Activation is tied to the stored package name. Overwriting it with another package makes
        // isActivated false until the next successful activation writes it again.
        TrackingManager.saveData(app, "activate_package_name", "other.app");
        assertFalse(TrackingManager.isActivated(app));

        server.testMode = false;
        TrackingManager.requestActivation(app, true, answers::add);
        await(3);
        assertFalse(TrackingManager.loadBooleanData(app, "pluslock_test_mode", true));
        assertTrue(TrackingManager.isActivated(app));
        // deactivate clears the stored state, so isActivated turns false.
        TrackingManager.deactivate(app);
        assertFalse(TrackingManager.isActivated(app));
    }

    @Test
    public void rewardHistoryReachesTheCallback() throws Exception {
        server.addMedia("demo-media-key", "demo-secret");
        // Waits up to three seconds for a usn to appear, since the points are credited to that usn
        // on the server.
        for (int i = 0; i < 300 && IdentityUtils.getInstance(app).getUsn(app).isEmpty(); i++) Thread.sleep(10);
        server.addPoints(IdentityUtils.getInstance(app).getUsn(app), 130);
        TrackingManager.requestRewardHistory(app, answers::add);
        await(1);
        com.igaworks.adpopcorn.pluslock.model.RewardHistoryModel history = (com.igaworks.adpopcorn.pluslock.model.RewardHistoryModel) answers.get(0);
        // With 130 points credited, the history must give Point 130, a gauge of 30 and HasGauge
        // true.
        assertEquals("130", history.getPoint());
        assertEquals(30, history.getGauge());
        assertTrue(history.hasGauge());
    }

    @Test
    public void identityReadsKeysIdsAndSigns() throws Exception {
        IdentityUtils utils = new IdentityUtils(app);
        // getAppKey returns the key that the other tests register on the server.
        assertEquals("demo-media-key", utils.getAppKey(app));
        // Waits for the advertising id to be copied into pluslock_adid. It must match the id
        // stored under igaworks_advertising_id and serves as the usn until adpopcorn_sdk_usn is
        // set.
        for (int i = 0; i < 300 && TrackingManager.loadData(app, "pluslock_adid", "").isEmpty(); i++) Thread.sleep(10);
        String adId = app.getSharedPreferences("igaworks_advertising_id", 0).getString("id", null);
        assertEquals(adId, TrackingManager.loadData(app, "pluslock_adid", ""));
        assertEquals(adId, new IdentityUtils(app).getUsn(app));
        // A new IdentityUtils is built after each change so the new value is read.
        app.getSharedPreferences("adpopcorn_parameter", 0).edit().putString("adpopcorn_sdk_usn", "player-1").commit();
        assertEquals("player-1", new IdentityUtils(app).getUsn(app));
        // Compares the result against a fixed expected digest for a fixed key and message.
        assertEquals("80070713463e7749b90c2dc24911e275", utils.hmacMd5("key", "The quick brown fox jumps over the lazy dog"));

        // Edits the package's meta-data in place. Without igaworks_app_key, getAppKey falls back
        // to adPOPcorn_media_key.
        android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.remove("igaworks_app_key");
        meta.putString("adPOPcorn_media_key", "media-2");
        assertEquals("media-2", new IdentityUtils(app).getAppKey(app));
    }

    @Test
    public void parsersFallBackAsTheirRulesSay() throws Exception {
        // A null body gives a model with result false rather than null.
        ResultModel empty = ResultParser.parseResult(null);
        assertFalse(empty.isResult());
        // IsTest and Result are read. ResultMsg comes back null although present, because
        // ResultCode is not a number.
        ResultModel partial = ResultParser.parseResult("{\"IsTest\":true,\"Result\":true,\"ResultCode\":\"x\",\"ResultMsg\":\"m\"}");
        assertTrue(partial.isTest() && partial.isResult());
        assertNull(partial.getResultMsg());

        // Only com.installed is installed. Each content's RewardCampaignInfo is a JSON string, and
        // entry e's cannot be parsed.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.installed"));
        JSONArray list = new JSONArray()
                .put(content("a", 6, "com.installed")).put(content("b", 7, "com.missing")).put(content("c", 6, ""))
                .put(content("d", 2, "com.installed")).put(new JSONObject().put("ContentsKey", "e").put("RewardCampaignInfo", "not json"))
                .put(content("f", 2, ""));
        // Traced: a (type 6, installed) and c (type 6, empty package) are dropped, while b (type
        // 7, not installed) and d (type 2, installed) are kept. e is dropped for its unreadable
        // info and f (type 2, empty package) is dropped, leaving b then d.
        List<ContentModel> contents = ResultParser.parseCampaignList(app, list.toString());
        assertEquals(2, contents.size());
        assertEquals("b", contents.get(0).getContentsKey());
        assertEquals("d", contents.get(1).getContentsKey());
        assertEquals("img-d", contents.get(1).getImage());
        assertEquals(2, contents.get(1).getType());

        // A bad RPL still yields CPH 3. A valid Gauge gives the default blurred image URL, while a
        // non-numeric one makes parseGaugeInfo return null.
        assertEquals(3, ResultParser.parseRewardCap("{\"CPH\":3,\"RPL\":\"x\"}").getCph());
        assertEquals("http://static.cdn.example/lockscreen/default/720x1230_blur.png", ResultParser.parseGaugeInfo("{\"Gauge\":4}").getDefaultImg());
        assertNull(ResultParser.parseGaugeInfo("{\"Gauge\":\"x\"}"));
        // parseRewardHistory keeps going past a bad HasGauge, but a bad Gauge leaves Unit null.
        // parseAppDetail returns null for a non-numeric ADType and for null input.
        assertEquals("5", ResultParser.parseRewardHistory("{\"Gauge\":3,\"Point\":\"5\",\"HasGauge\":\"x\"}").getPoint());
        assertNull(ResultParser.parseRewardHistory("{\"Gauge\":\"x\",\"Unit\":\"P\"}").getUnit());
        assertEquals(16, ResultParser.parseAppDetail("{\"Name\":\"n\",\"ADType\":16,\"AverageRating\":4.5}").getAdType());
        assertNull(ResultParser.parseAppDetail("{\"Name\":\"n\",\"ADType\":\"x\"}"));
        assertNull(ResultParser.parseAppDetail(null));
    }

    /**
     * Minimal PackageInfo for installing a package into the shadow package manager.
     */
    static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    /**
     * Builds a content entry with image URL img- plus the key, whose RewardCampaignInfo is stored
     * as a JSON string rather than a nested object.
     */
    static JSONObject content(String key, int type, String pkg) throws Exception {
        return new JSONObject().put("ContentsKey", key).put("ImageURL", "img-" + key)
                .put("RewardCampaignInfo", new JSONObject().put("Type", type).put("PackageName", pkg).toString());
    }

    /**
     * Starts the reward video activity through its full setup, with cKey and ptid matching the
     * server's lock content. videoUrl may be null to reach the load-error path.
     */
    PlusLockRewardAdActivity rewardAd(String videoUrl) {
        Intent intent = new Intent(app, PlusLockRewardAdActivity.class).putExtra("cKey", "auth").putExtra("ptid", "video-1")
                .putExtra("videoURL", videoUrl).putExtra("redirectURL", "http://store.example.com/app").putExtra("ADType", 2);
        return Robolectric.buildActivity(PlusLockRewardAdActivity.class, intent).setup().get();
    }

    /**
     * Concatenates every TextView's text in brackets, depth first. Buttons are TextViews, so their
     * labels appear too, for example [Notice][boom][Close].
     */
    static String texts(View view) {
        String out = view instanceof TextView ? "[" + ((TextView) view).getText() + "]" : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }

    /**
     * Returns the text of the latest dialog, or none when it is not showing.
     */
    static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "none";
    }

    /**
     * Clicks the first Button in the latest dialog whose text equals label. With no match, get(0)
     * throws.
     */
    static void click(String label) {
        List<View> found = new ArrayList<View>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label, found);
        found.get(0).performClick();
    }

    static void find(View view, String label, List<View> found) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), label, found);
        }
    }

    @Test
    public void rewardAnswersChooseTheirDialog() throws Exception {
        PlusLockRewardAdActivity ad = rewardAd("file:///sdcard/ad.mp4");
        // Setup shows a LoadingDialog first.
        assertEquals("LoadingDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        // Request 12 with Result true sets resultReceived and shows no dialog. ResultCode 2000
        // also shows none.
        ad.onResponse(12, "{\"Result\":true}", 0);
        assertTrue(ad.resultReceived);
        assertEquals("none", dialog());
        ad.onResponse(12, "{\"Result\":false,\"ResultCode\":2000}", 0);
        assertEquals("none", dialog());
        // Codes 980, 999 and 1000 each show the daily-cap notice.
        for (String code : new String[] {"980", "999", "1000"}) {
            ad.onResponse(12, "{\"Result\":false,\"ResultCode\":" + code + "}", 0);
            assertEquals("[Notice][" + ad.localeStrings.dailyCapReached + "][Close]", dialog());
        }
        // Any other failure shows the server's ResultMsg, and Close finishes the activity.
        ad.onResponse(12, "{\"Result\":false,\"ResultCode\":5,\"ResultMsg\":\"boom\"}", 0);
        assertEquals("[Notice][boom][Close]", dialog());
        click("Close");
        assertTrue(ad.isFinishing());

        ad = rewardAd("file:///sdcard/ad.mp4");
        ad.onResponse(12, null, 0);
        assertEquals("[Notice][" + ad.localeStrings.rewardError + "][" + ad.localeStrings.retryButton + "][Cancel]", dialog());
        // resultReceived is reset so that the poll below sees only the retried request's answer.
        ad.resultReceived = false;
        click(ad.localeStrings.retryButton);
        for (int i = 0; i < 300 && !ad.resultReceived; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ad.resultReceived);
    }

    @Test
    public void rewardAdEndsOnControlsThatWarnOpenTheLandingOrFail() throws Exception {
        PlusLockRewardAdActivity ad = rewardAd("file:///sdcard/ad.mp4");
        // The shadow video view is driven by hand, with a duration set and onPrepared fired.
        // Preparing dismisses the loading dialog.
        shadowOf(ad.videoView).setDuration(5000);
        shadowOf(ad.videoView).getOnPreparedListener().onPrepared(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Pausing and resuming leaves the video in the START state.
        ad.onPause();
        ad.onResume();
        assertEquals(ShadowVideoView.START, shadowOf(ad.videoView).getCurrentVideoState());
        // Completion sends the reward request, and the loop waits for its answer.
        shadowOf(ad.videoView).getOnCompletionListener().onCompletion(null);
        for (int i = 0; i < 300 && !ad.resultReceived; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Tag 3 is the close control and tag 2 the action control, and both are shown after
        // completion.
        View close = ad.contentLayout.findViewWithTag(3), action = ad.contentLayout.findViewWithTag(2);
        assertTrue(close.isShown() && action.isShown());
        // Closing after completion warns first. No keeps the activity, while a back press then
        // finishes it without a dialog.
        close.performClick();
        assertTrue(dialog(), dialog().contains(ad.localeStrings.quitWarning));
        click("No");
        assertFalse(ad.isFinishing());
        ad.onBackPressed();
        assertTrue(ad.isFinishing());

        // The action opens the redirect URL with ACTION_VIEW.
        action.performClick();
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("http://store.example.com/app", landing.getDataString());
        // With the keyguard in restricted input mode, nothing is started and the redirect URL is
        // saved under pluslock_redirect_url instead.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        ad = rewardAd("file:///sdcard/ad.mp4");
        ad.contentLayout.findViewWithTag(2).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("http://store.example.com/app", TrackingManager.loadData(app, "pluslock_redirect_url", ""));
        // A back press before completion asks first, and Yes finishes the activity.
        ad = rewardAd("file:///sdcard/ad.mp4");
        ad.onBackPressed();
        click("Yes");
        assertTrue(ad.isFinishing());

        // A null video URL shows the load-error notice, and its Close finishes the activity.
        ad = rewardAd(null);
        assertEquals("[Notice][" + ad.localeStrings.videoLoadError + "][Close]", dialog());
        click("Close");
        assertTrue(ad.isFinishing());
    }

    @Test
    public void trackingEventsReachTheFramework() {
        // Each custom event logs as pluslock/ plus the name, joined by an underscore to a non-null
        // second part. startApplication with the package name follows, all under one log tag.
        TrackingManager.sendCustomEvent("unlock", "ad");
        TrackingManager.sendCustomEvent("open", null);
        TrackingManager.startFramework(app);
        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IgawCommonFramework")) logged.add(item.msg);
        assertEquals("[custom event pluslock/unlock_ad (1.0.0a), custom event pluslock/open (1.0.0a), startApplication "
                + app.getPackageName() + "]", logged.toString());
    }

    @Test
    public void localeStringsAndCachedAssetBitmaps() {
        // The default locale is global, so it is saved here and restored after the cases.
        Locale before = Locale.getDefault();
        // Each case accepts either the close label or the notice title. French falls back to the
        // English Close, and HK uses the same text as TW.
        String[][] cases = {{"ko", "KR", "알림"}, {"ja", "JP", "お知らせ"}, {"zh", "CN", "关闭"}, {"zh", "TW", "關閉"}, {"fr", "FR", "Close"}, {"zh", "HK", "關閉"}};
        LocaleStrings strings = LocaleStrings.getInstance(app);
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0], c[1]));
            strings.loadStrings();
            assertTrue(c[0] + c[1], c[2].equals(strings.closeButton) || c[2].equals(strings.noticeTitle));
        }
        Locale.setDefault(before);

        // Asset bitmaps are cached, so repeated loads return the same object, and a missing asset
        // gives null.
        assertNotNull(BitmapLoader.loadBitmap(app, BitmapKeys.playIcon, 0, 0, false));
        assertSame(BitmapLoader.loadBitmap(app, BitmapKeys.playIcon, 0, 0, false), BitmapLoader.loadBitmap(app, BitmapKeys.playIcon, 0, 0, false));
        assertNull(BitmapLoader.loadBitmap(app, "igaworks/pluslock/res/none.png", 0, 0, false));
    }
}
