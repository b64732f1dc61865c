/*
 * Renders each of six list adapters in a ListView on a bare Activity and prints what every visible
 * row shows. Sample offers and rewards come from the offer and reward helpers. Their images point
 * at an icon served by a local AdServer, and before the offer adapters are built a
 * shared-preferences flag marks advertiser adv-2. show swaps a new list in as the content view,
 * then runs the main looper with short sleeps for about a second so image loads can finish.
 * describe then walks each row, collecting visible texts and naming each image by comparing it
 * pixel by pixel with the bundled icons.
 */
package com.igaworks.adpopcorn.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.list.PointListAdapter;
import com.igaworks.adpopcorn.activity.list.RewardListAdapter;
import com.igaworks.adpopcorn.activity.offer.list.ItemAdapter;
import com.igaworks.adpopcorn.activity.offer.list.OfferAdapter;
import com.igaworks.adpopcorn.activity.offer.list.OfferListAdapter;
import com.igaworks.adpopcorn.activity.offer.list.SummaryAdapter;
import com.igaworks.adpopcorn.cores.common.AdStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.model.OfferInfo;
import com.igaworks.adpopcorn.cores.model.OfferItem;
import com.igaworks.adpopcorn.cores.model.RewardItem;
import com.igaworks.adpopcorn.pluslock.common.BitmapLoader;
import com.igaworks.server.AdServer;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host app's part: shows each list adapter in a ListView with a few items. */
@RunWith(RobolectricTestRunner.class)
public class ListsRun {
    /**
     * Shared by show and describe; set first in run.
     */
    Activity activity;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Called before any adapter is constructed.
        DisplayUtils.init(activity);
        AdServer images = new AdServer();
        // Serves the bundled ic_play icon at /icon.png, so a bitmap loaded over HTTP can later be
        // matched back to ic_play.
        try (InputStream in = activity.getAssets().open("igaworks/adpopcorn/res/ic_play.png")) {
            images.putImage("/icon.png", in.readAllBytes());
        }
        String icon = images.url() + "/icon.png";
        AdStrings strings = new AdStrings();

        List<OfferItem> offers = Arrays.asList(offer("Puzzle Quest", "Install and open", "500", "1", icon, 16, "adv-1"),
                offer("Racing Star", "Reach level 5", "1200", "0", icon, 4, "adv-2"));
        // The condition is stored as JSON text with a RewardCondition key.
        offers.get(0).setRewardCondition("{\"RewardCondition\":\"Open the app once\"}");
        // Sets key adv-2 to true in the "participateFlag" preferences; commit() writes
        // synchronously, so the adapters built next see it.
        activity.getSharedPreferences("participateFlag", 0).edit().putBoolean("adv-2", true).commit();
        show("PointListAdapter", new PointListAdapter(activity, offers, strings));
        show("OfferAdapter", new OfferAdapter(activity, offers, strings));
        show("ItemAdapter", new ItemAdapter(activity, 0, offers, strings));

        List<RewardItem> rewards = Arrays.asList(reward("Daily check-in", 1, true, 1, "com.example.game", 1),
                reward("Visit the shop", 2, false, 2, "http://shop.example.com", 3));
        // Every reward gets the same served icon.
        for (RewardItem item : rewards) item.setImagePath(icon);
        RewardListAdapter rewardList = new RewardListAdapter(activity, 0, rewards, strings);
        show("RewardListAdapter", rewardList);
        show("OfferListAdapter", new OfferListAdapter(activity, 0, rewards, strings));

        OfferInfo info = new OfferInfo();
        info.setTitle("3 offers");
        info.setDescription("Earn up to 1700 points");
        show("SummaryAdapter", new SummaryAdapter(activity, Arrays.asList(info), strings));
        images.stop();
    }

    static OfferItem offer(String title, String description, String point, String actionType, String image, int type, String advId) {
        OfferItem item = new OfferItem();
        item.setTitle(title);
        item.setDescription(description);
        item.setRewardPoint(point);
        item.setActionType(actionType);
        item.setImageUrl(image);
        item.setType(type);
        item.setAdvId(advId);
        return item;
    }

    /**
     * The description derives from the title: "Daily check-in" becomes "Reward for daily
     * check-in". Every item gets the same limit text.
     */
    static RewardItem reward(String title, int badge, boolean active, int linkType, String link, int period) {
        RewardItem item = new RewardItem();
        item.setTitle(title);
        item.setDescription("Reward for " + title.toLowerCase());
        item.setBadgeType(badge);
        item.setRewardActive(active);
        item.setLinkType(linkType);
        item.setLinkValue(link);
        item.setPeriodType(period);
        item.setLimitTime("until 2026-12-31");
        return item;
    }

    void show(String name, BaseAdapter adapter) throws Exception {
        // A new ListView per adapter replaces the previous content view, so rows of earlier lists
        // are not counted.
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        // 100 rounds of idle plus a 10 ms sleep, about 1 s, let image loads on other threads post
        // their results; rows whose image is still unset print without it.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // getChildCount counts only rows the ListView has created during layout, not every item in
        // the adapter.
        System.out.println("== " + name + ": " + list.getChildCount() + " rows");
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder("row " + i + ":");
            describe(list.getChildAt(i), row);
            System.out.println(row);
        }
    }

    void describe(View view, StringBuilder out) {
        // An invisible or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks print as " / ", so each row stays on one output line.
            out.append(" [").append(((TextView) view).getText().toString().replace("\n", " / ")).append("]");
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable drawable = ((ImageView) view).getDrawable();
            // A drawable that is not a BitmapDrawable prints as "image ?"; a bitmap defaults to
            // its size plus "from URL".
            Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            String asset = "image " + (bitmap == null ? "?" : bitmap.getWidth() + "x" + bitmap.getHeight() + " from URL");
            // Loads each bundled icon and compares it with sameAs; on a match the icon name
            // replaces the label, and a later match would overwrite an earlier one.
            for (String name : new String[] {"ic_new", "ic_hot", "ic_play"}) {
                if (bitmap != null && bitmap.sameAs(BitmapLoader.loadBitmap(activity, "igaworks/adpopcorn/res/" + name + ".png", 0, 0, false))) asset = name;
            }
            out.append(" <").append(asset).append(">");
        }
        if (view instanceof ViewGroup) {
            // Depth-first recursion, so texts and images appear in view-tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
