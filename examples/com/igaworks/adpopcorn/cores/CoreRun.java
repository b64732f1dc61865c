/*
 * Drives the ad SDK core through AdPopcornManager against a local AdServer. The server is given a
 * media key and secret, an icon, three campaigns and one pending reward for player-7, and
 * AdPopcornConfig.serverUrl is pointed at it. The keys and user number are set, then the test
 * waits for the core to report ready. Next it loads and renders campaign page 1 and makes three
 * network requests by id. Each request has a listener on manager.network that writes answer, and
 * await polls the main looper until answer is set. The pending reward parsed from one answer feeds
 * a PendingRewardItem, whose report is followed by a check of what the server still holds.
 */
package com.igaworks.adpopcorn.cores;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.offer.list.ItemAdapter;
import com.igaworks.adpopcorn.cores.common.AdStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.model.OfferItem;
import com.igaworks.adpopcorn.cores.network.CampaignListThread;
import com.igaworks.adpopcorn.cores.network.NetworkResult;
import com.igaworks.adpopcorn.cores.network.PackageCheckThread;
import com.igaworks.adpopcorn.cores.reward.pending.PendingRewardItem;
import com.igaworks.adpopcorn.cores.reward.pending.PendingRewardRequest;
import com.igaworks.adpopcorn.interfaces.NetResponseListener;
import com.igaworks.server.AdServer;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host app's part: sets the app key, points the SDK at the ad server stand-in and uses the core. */
@RunWith(RobolectricTestRunner.class)
public class CoreRun {
    /**
     * Last result, set by callbacks as a String; await clears it and the pending-reward step casts
     * it.
     */
    Object answer;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServer server = new AdServer();
        server.addMedia("demo-media-key", "demo-secret");
        try (InputStream in = activity.getAssets().open("igaworks/adpopcorn/res/ic_play.png")) {
            server.putImage("/images/icon.png", in.readAllBytes());
        }
        String[] titles = {"Puzzle Quest", "Racing Star", "Home Promo"};
        for (int i = 0; i < titles.length; i++) {
            // Campaign i gets RewardPoint (i+1)*100, so 100, 200 and 300. Type is 16 only for the
            // first campaign and InHouse is true only for the third. RewardCondition is nested as
            // JSON text.
            server.addCampaign(new JSONObject().put("Title", titles[i]).put("RewardPoint", "" + (i + 1) * 100)
                    .put("ImageUrl", server.url() + "/images/icon.png").put("Type", i == 0 ? 16 : 4).put("AdvId", "adv-" + i)
                    .put("CampaignKey", "ck-" + i).put("InHouse", i == 2)
                    .put("RewardCondition", new JSONObject().put("RewardCondition", "Install and open").toString()));
        }
        server.addPendingReward("player-7", new JSONObject().put("RTID", "rt-1").put("CampaignKey", "ck-0")
                .put("CampaignTitle", "Puzzle Quest").put("ItemName", "Gold").put("Quantity", 100));
        // Set before the manager and core issue any request.
        AdPopcornConfig.serverUrl = server.url();

        AdPopcornManager manager = AdPopcornManager.getInstance(activity);
        AdPopcornCore core = manager.getCore();
        core.setParameter("igaworks_app_key", "demo-media-key");
        core.setParameter("igaworks_hash_key", "demo-secret");
        manager.setUsn("player-7");
        // Polls isReady up to 500 times at 10 ms, about 5 s, without running the main looper; the
        // print shows whether it became ready.
        for (int i = 0; i < 500 && !core.isReady(); i++) Thread.sleep(10);
        System.out.println("core ready=" + core.isReady() + ", advertising id " + core.getGoogleAdId());
        System.out.println("query: " + core.buildQueryString(activity, false));

        System.out.println("> campaign list page 1");
        // The callback only records its type and status; await then waits for it.
        new CampaignListThread(false, activity, 1, "", (type, status) -> answer = "callback(" + type + ", " + status + ")").start();
        await();
        // Page 1 is read from the manager after the thread's callback and rendered with
        // ItemAdapter.
        List<OfferItem> page = manager.getCampaignList(1);
        DisplayUtils.init(activity);
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(new ItemAdapter(activity, 0, page, new AdStrings()));
        // About half a second of looper runs and sleeps, so image loads can finish before the rows
        // are described.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("row " + i + ":" + describe(list.getChildAt(i)));

        // For a null or empty response, the installed flag is appended instead, e.g. "request 5:
        // null installed=true" or "request 5:  installed=false".
        NetResponseListener print = (id, result) -> answer = "request " + id + ": " + result.getResponse()
                + (result.getResponse() == null || result.getResponse().isEmpty() ? " installed=" + result.isInstalled() : "");
        System.out.println("> request 23 (in-house promoting offers)");
        // The listener is registered under the request's id before the request is made.
        manager.network.setListener(23, print);
        manager.request(23, null);
        await();

        System.out.println("> package check of com.example.game");
        manager.network.setListener(5, print);
        new PackageCheckThread(manager.network, activity, 5, "com.example.game", "PRE").start();
        await();

        System.out.println("> pending rewards of player-7");
        PendingRewardRequest pending = new PendingRewardRequest();
        pending.init("demo-media-key", "player-7", "demo-secret", activity);
        manager.network.setListener(40, print);
        // The pending-reward URL is built with the core's advertising id and fetched as request
        // 40.
        manager.network.get(40, pending.buildRequestUrl(core.getGoogleAdId()));
        await();
        // Stripping the "request 40: " prefix leaves the JSON body, whose PendingRewards array
        // supplies the first entry. This throws if answer is null or not in that form.
        JSONObject reward = new JSONObject(((String) answer).substring("request 40: ".length())).getJSONArray("PendingRewards").getJSONObject(0);
        System.out.println("> the app gives " + reward.getString("ItemName") + " and reports it");
        manager.network.setListener(AdPopcornConfig.COMPLETE_REWARD_REQUEST, print);
        // Every field comes from that JSON entry, and null is passed as the sixth argument;
        // didGiveRewardItem reports under COMPLETE_REWARD_REQUEST.
        new PendingRewardItem(new AdPopcornConfig(activity), reward.getString("CampaignKey"), reward.getString("CampaignTitle"),
                reward.getString("ItemName"), reward.getString("RTID"), null, reward.getInt("Quantity")).didGiveRewardItem();
        await();
        // Reading the server's list after the report shows whether rt-1 is still pending.
        System.out.println("rewards still pending at the server: " + new JSONArray(server.pendingRewards("player-7")));
        server.stop();
    }

    void await() throws Exception {
        answer = null;
        // 1000 rounds of 10 ms, about 10 s, before answer prints as null.
        for (int i = 0; i < 1000 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(answer);
    }

    /**
     * Returns visible texts in brackets and marks each image only as <image>, depth-first; a
     * hidden view yields an empty string for its whole subtree.
     */
    static String describe(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(" [").append(((TextView) view).getText()).append("]");
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) out.append(" <image>");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
