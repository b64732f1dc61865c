/*
 * Tests the core request layer under Robolectric against an AdServer instance. Each test gets a
 * new AdPopcornManager whose core uses the server's URL and is keyed to the media registered in
 * setUp. Network threads answer on the main looper, so callbacks add strings to answers, and await
 * idles the looper until the expected number arrives. The tests cover query strings and their
 * fallbacks, advertising-id handling, campaign paging, requests 23 and 24, listener dispatch, and
 * signed pending-reward requests.
 */
package com.igaworks.adpopcorn.cores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.igaworks.adpopcorn.cores.model.OfferItem;
import com.igaworks.adpopcorn.cores.network.CampaignListThread;
import com.igaworks.adpopcorn.cores.network.NetworkResult;
import com.igaworks.adpopcorn.cores.network.PackageCheckThread;
import com.igaworks.adpopcorn.cores.network.PostSocialCampaignThread;
import com.igaworks.adpopcorn.cores.network.SktPackageCheckThread;
import com.igaworks.adpopcorn.cores.reward.pending.PendingRewardItem;
import com.igaworks.adpopcorn.cores.reward.pending.PendingRewardRequest;
import com.igaworks.adpopcorn.cores.request.RequestContext;
import com.igaworks.server.AdServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    Application app;
    AdServer server;
    AdPopcornManager manager;
    AdPopcornCore core;
    /**
     * Callback results as strings, added on the main looper and read by await and the assertions.
     */
    List<String> answers = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdServer();
        server.addMedia("media", "secret");
        // Twelve campaigns leave page 2 with only the last two. Only Campaign 3 is InHouse and
        // only Campaign 0 carries a Rewards array, which the paging and request tests rely on.
        for (int i = 0; i < 12; i++) {
            server.addCampaign(new JSONObject().put("Title", "Campaign " + i).put("RewardPoint", "" + i).put("Type", 4)
                    .put("AdvId", "adv-" + i).put("CampaignKey", "ck-" + i).put("InHouse", i == 3).put("Rewards", i == 0 ? new JSONArray().put(1).put(2) : null));
        }
        AdPopcornConfig.serverUrl = server.url();
        // Clears the singleton so getInstance builds a new manager and core instead of returning
        // one left by an earlier test.
        AdPopcornManager.instance = null;
        manager = AdPopcornManager.getInstance(app);
        core = manager.getCore();
        core.setParameter("igaworks_app_key", "media");
        core.setParameter("igaworks_hash_key", "secret");
        // Polls up to 500 times at 10 ms, about five seconds, for the core to become ready. It
        // does not fail on timeout, so a slow start shows up later as failed assertions.
        for (int i = 0; i < 500 && !core.isReady(); i++) Thread.sleep(10);
    }

    @After
    public void tearDown() {
        server.stop();
        // serverUrl is static, so it is reset to keep the stopped server's address out of other
        // tests.
        AdPopcornConfig.serverUrl = null;
    }

    /**
     * Runs pending main-looper tasks and sleeps 10 ms per round, for up to 500 rounds, until
     * answers holds count entries. It then asserts that the size equals count exactly, with the
     * collected answers as the failure message, so both too few and extra callbacks fail.
     */
    void await(int count) throws Exception {
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(answers.toString(), count, answers.size());
    }

    static Map<String, String> decoded(String q) {
        return AdServer.decode(q);
    }

    @Test
    public void queryHoldsEveryFieldWithItsFallbacks() {
        // With true the query is a template, where the media key and usn appear as the {mc} and
        // {usn} placeholders instead of values.
        assertTrue(core.buildQueryString(app, true).startsWith("media_key={mc}&usn={usn}&vendor="));
        app.getSharedPreferences("adpopcorn_parameter", 0).edit().putString("adpopcorn_sdk_gender", "f")
                .putString("adpopcorn_sdk_age", "31").commit();
        core.setParameter("channel", "store");
        core.setParameter("igaworks_test_country", "KR");
        // A null vendor is sent as unknown.
        core.setVendor(null);
        Map<String, String> q = decoded(core.encodeQueryString(app));
        assertEquals("media", q.get("media_key"));
        assertEquals(core.getGoogleAdId(), q.get("usn"));
        assertEquals("unknown", q.get("vendor"));
        assertEquals("f", q.get("gender"));
        assertEquals("31", q.get("age"));
        assertEquals("store", q.get("channel"));
        assertEquals("KR", q.get("country"));
        // language is expected to be en under the test environment's default locale.
        assertEquals("en", q.get("language"));
        assertEquals("android", q.get("ptype"));
        assertTrue(Integer.parseInt(q.get("width")) > 0);
        for (String key : new String[] {"version", "network", "model", "os", "carrier", "reqseq", "has_tstore", "android_opt_out_enabled"}) {
            assertTrue(key, q.get(key) != null && q.get(key).length() > 0);
        }
        // signature must be three 0/1 flags joined by | and followed by a dash and digits, for
        // example 1|0|1-12345.
        assertTrue(q.get("signature").matches("[01]\\|[01]\\|[01]-\\d+"));

        // With the in-memory id emptied, the query falls back to the google_ad_id preference, and
        // to an empty value once that preference is removed.
        core.googleAdId = "";
        app.getSharedPreferences("adpopcorn_parameter", 0).edit().putString("google_ad_id", "saved-id").commit();
        assertTrue(core.buildQueryString(app, false).contains("&google_ad_id=saved-id&"));
        app.getSharedPreferences("adpopcorn_parameter", 0).edit().remove("google_ad_id").commit();
        assertTrue(core.buildQueryString(app, false).contains("&google_ad_id=&"));

        // Page requests add page_idx and participated_ckey to the base query, and campaign
        // requests add campaign_key.
        Map<String, String> page = decoded(core.encodePageRequest(app, 2, "ck-1"));
        assertEquals("2", page.get("page_idx"));
        assertEquals("ck-1", page.get("participated_ckey"));
        assertEquals("ck-5", decoded(core.encodeCampaignRequest(app, "ck-5")).get("campaign_key"));

        // An empty app key makes buildQueryString return the literal ERROR instead of a query.
        core.setAppKey("");
        assertEquals("ERROR", core.buildQueryString(app, false));
    }

    @Test
    public void advertisingIdIsSavedHandedOnAsUsnAndSigned() throws Exception {
        // The id fetched during setUp is stored under google_ad_id and also serves as the usn,
        // which is stored under adpopcorn_sdk_usn.
        String id = core.getGoogleAdId();
        assertTrue(id.length() > 0);
        assertEquals(id, app.getSharedPreferences("adpopcorn_parameter", 0).getString("google_ad_id", null));
        assertEquals(id, core.getUsn());
        assertEquals(id, app.getSharedPreferences("adpopcorn_parameter", 0).getString("adpopcorn_sdk_usn", null));

        // The timeout task is run directly on this thread instead of through the timer, so its
        // effect can be checked at once.
        AdIdThread thread = new AdIdThread(core, app);
        thread.timer = new java.util.Timer();
        core.googleAdId = "";
        // With pending false the task leaves the emptied id alone. With pending true it puts id
        // back into googleAdId and marks the core ready again.
        thread.pending = false;
        new AdIdTimeoutTask(thread).run();
        assertEquals("", core.googleAdId);
        thread.pending = true;
        core.setReady(false);
        new AdIdTimeoutTask(thread).run();
        assertEquals(id, core.googleAdId);
        assertTrue(core.isReady());
    }

    @Test
    public void campaignListPageIsParsedIntoTheManager() throws Exception {
        // Fetches page 2. The callback must report type 0 and status 1, and the parsed items must
        // land in the manager under page 2.
        new CampaignListThread(false, app, 2, "", (type, status) -> answers.add(type + "," + status)).start();
        await(1);
        assertEquals("0,1", answers.get(0));
        List<OfferItem> page = manager.getCampaignList(2);
        assertEquals(2, page.size());
        assertEquals("Campaign 10", page.get(0).getTitle());
        assertEquals("adv-10", page.get(0).getAdvId());
        assertEquals(4, page.get(0).getType());
        assertNull(page.get(0).getRewards());
        // The last query the server received must name page 2.
        assertEquals("2", server.received.get(server.received.size() - 1).get("page_idx"));
        // Page 1 starts with Campaign 0, the only one with Rewards, and its array [1, 2] must
        // survive parsing.
        new CampaignListThread(false, app, 1, "", (type, status) -> answers.add(type + "," + status)).start();
        await(2);
        assertEquals("[1, 2]", ((OfferItem) manager.getCampaignList(1).get(0)).getRewards().toString());
    }

    @Test
    public void requests23And24AnswerThroughTheManager() throws Exception {
        manager.network.setListener(23, (id, result) -> answers.add(id + " " + result.getResponse()));
        manager.network.setListener(24, (id, result) -> answers.add(id + " " + result.getResponse()));
        manager.request(23, null);
        await(1);
        manager.request(24, "ck-7");
        await(2);
        // Only Campaign 3 is InHouse. The answer to 23 must hold it but not Campaign 7, while the
        // answer to 24 with ck-7 must hold Campaign 7.
        assertTrue(answers.get(0), answers.get(0).startsWith("23 ") && answers.get(0).contains("\"Campaign 3\"") && !answers.get(0).contains("Campaign 7"));
        assertTrue(answers.get(1), answers.get(1).startsWith("24 ") && answers.get(1).contains("\"Campaign 7\""));
        // Without a configured serverUrl, the request thread builds an https URL.
        AdPopcornConfig.serverUrl = null;
        assertTrue(new AdRequestThread(manager, 23, null).url.startsWith("https://"));
    }

    @Test
    public void networkThreadsDispatchToTheirListenerOnceOrToAll() throws Exception {
        manager.network.setListener(1, (id, result) -> answers.add("one " + id + " " + result.isInstalled()));
        manager.network.setListener(2, (id, result) -> answers.add("two " + id + " " + result.isInstalled()));
        // The app's own package counts as installed, so listener 1 receives true.
        new PackageCheckThread(manager.network, app, 1, app.getPackageName(), "PRE").start();
        await(1);
        assertEquals("one 1 true", answers.get(0));
        // The expected list shows this second id-1 result reaching only listener 2's callback. An
        // extra call to listener 1 would add a third entry and break the exact count in await.
        new PackageCheckThread(manager.network, app, 1, "default_schema", "PRE").start();
        await(2);
        assertEquals("[one 1 true, two 1 false]", answers.toString());

        answers.clear();
        // The check thread's id-2 result reaches listener 2 with false.
        new SktPackageCheckThread(manager.network, app, 2).start();
        await(1);
        assertEquals("two 2 false", answers.get(0));

        List<NetworkResult> results = new ArrayList<NetworkResult>();
        manager.network.setListener(7, (id, result) -> { results.add(result); answers.add("post"); });
        // Posts the encoded ck-2 request straight to the server path and expects Campaign 2 back
        // through listener 7.
        new PostSocialCampaignThread(manager.network, 7, server.url() + "/ap/v3/sdk/media/mediaservice.svc/AppointedCampaignBEQ",
                core.encodeCampaignRequest(app, "ck-2")).start();
        await(2);
        assertTrue(results.get(0).getResponse().contains("Campaign 2"));
        manager.network.setListener(8, (id, result) -> { results.add(result); answers.add("get"); });
        // results is shared with listener 7, so this GET's result is read as results.get(1), and
        // answers reaches three counting the earlier post.
        manager.network.get(8, server.url() + "/images/none.png");
        await(3);
        assertTrue(results.get(1).getResponse().contains("false"));
    }

    @Test
    public void pendingRewardUrlIsSignedAndTheGivenRewardIsCompleted() throws Exception {
        PendingRewardRequest request = new PendingRewardRequest();
        // A sentinel timestamp shows whether building the URL touched RequestContext.
        RequestContext.timestamp = "before";
        request.init("media", "user", null, app);
        // Without a hash key no URL is built and the timestamp stays as it was.
        assertNull(request.buildRequestUrl("ad"));
        assertEquals("before", RequestContext.timestamp);

        request.init("media", "user", "secret", app);
        String url = request.buildRequestUrl("ad");
        assertTrue(url.startsWith(server.url() + "/ap/v3/sdk/media/mediaservice.svc/GetPendingClientReward?q="));
        // q is decoded after the ?q= marker. sign must equal RequestSigner.sign with the secret as
        // key, over the media key, user and cv concatenated.
        Map<String, String> q = decoded(url.substring(url.indexOf("?q=") + 3));
        assertEquals(RequestContext.timestamp, q.get("cv"));
        assertEquals(com.igaworks.adpopcorn.cores.common.RequestSigner.sign("secret", "mediauser" + q.get("cv")), q.get("sign"));

        // Two at once, for a user whose q holds a '+'.
        server.addPendingReward("~~~", new JSONObject().put("RTID", "rt-9"));
        server.addPendingReward("~~~", new JSONObject().put("RTID", "rt-10"));
        // The manager's usn is set to the user whose rewards were registered, before both items
        // report as given.
        manager.setUsn("~~~");
        manager.network.setListener(AdPopcornConfig.COMPLETE_REWARD_REQUEST, (id, result) -> answers.add(result.getResponse()));
        new PendingRewardItem(new AdPopcornConfig(app), "ck", "title", "gold", "rt-9", null, 1).didGiveRewardItem();
        new PendingRewardItem(new AdPopcornConfig(app), "ck", "title", "gold", "rt-10", null, 1).didGiveRewardItem();
        // await(1) returns after the first completed answer. The loop below then waits up to three
        // seconds for the server to drop both rewards.
        await(1);
        assertTrue(answers.get(0), answers.get(0).contains("\"completed\""));
        for (int i = 0; i < 300 && !server.pendingRewards("~~~").isEmpty(); i++) Thread.sleep(10);
        assertTrue(server.pendingRewards("~~~").isEmpty());
    }
}
