/*
 * Tests the list adapters of the offer and reward screens by building rows with getView on a plain
 * Activity and reading views back by the numeric ids the adapters give them. Fixtures come from
 * offer() and reward(), and text is compared against one AdStrings instance. Text sizes are
 * compared against DisplayUtils scales read in setUp. Badge images are compared pixel for pixel
 * with assets loaded through BitmapLoader, and one test serves an icon from a local AdServer.
 * AdPOPcornStyler.themeStyle is static, so tearDown resets it after the theme test changes it.
 */
package com.igaworks.adpopcorn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.list.HeaderRowView;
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
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.server.AdServer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    Activity activity;
    ListView parent;
    /**
     * Row text is compared with these fields, so the tests do not depend on the literal labels.
     */
    AdStrings strings = new AdStrings();
    double scale;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // DisplayUtils is initialised before any adapter builds rows; the height scale read next
        // is the factor for expected text sizes.
        DisplayUtils.init(activity);
        scale = DisplayUtils.getHeightScale();
        parent = new ListView(activity);
    }

    @After
    public void tearDown() {
        // Replaces the shared static theme so that colours set in one test do not reach the next.
        AdPOPcornStyler.themeStyle = new AdPOPcornStyler.ThemeStyle();
    }

    /**
     * Title and tag are built from advId, so "a" gives "Title a" and "Tag a". advId is also the
     * key the tests use in the participate and complete flag preferences.
     */
    static OfferItem offer(String point, String actionType, int type, String advId) {
        OfferItem item = new OfferItem();
        item.setTitle("Title " + advId);
        item.setDescription("Tag " + advId);
        item.setRewardPoint(point);
        item.setActionType(actionType);
        item.setType(type);
        item.setAdvId(advId);
        return item;
    }

    /**
     * Every reward has the link value com.example and the limit time "7 days". Rows show these
     * after a link label and after a period label plus a newline.
     */
    static RewardItem reward(int badge, boolean active, int linkType, int period) {
        RewardItem item = new RewardItem();
        item.setTitle("Reward");
        item.setDescription("Description");
        item.setBadgeType(badge);
        item.setRewardActive(active);
        item.setLinkType(linkType);
        item.setLinkValue("com.example");
        item.setPeriodType(period);
        item.setLimitTime("7 days");
        return item;
    }

    static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void pointListShowsTheQuestLabelActiveOrInactive() {
        // The first item has actionType "1" and the second "0".
        PointListAdapter adapter = new PointListAdapter(activity, Arrays.asList(offer("50", "1", 0, "a"), offer("70", "0", 0, "b")), strings);
        View active = adapter.getView(0, null, parent);
        assertEquals("Title a", text(active, 2).getText().toString());
        assertEquals("Tag a", text(active, 3).getText().toString());
        assertEquals("+ 50", text(active, 4).getText().toString());
        assertEquals(strings.activeQuestLabel, text(active, 5).getText().toString());
        // Active and inactive labels also differ in colour.
        assertEquals(Color.parseColor("#007aff"), text(active, 5).getCurrentTextColor());

        View inactive = adapter.getView(1, active, parent);
        // Passing the first row back as convertView must return the same view, rebound to the
        // second item.
        assertSame(active, inactive);
        assertEquals("+ 70", text(inactive, 4).getText().toString());
        assertEquals(strings.inactiveQuestLabel, text(inactive, 5).getText().toString());
        assertEquals(Color.parseColor("#939394"), text(inactive, 5).getCurrentTextColor());
    }

    @Test
    public void offerAdapterShowsThePrimaryOrSecondaryAction() {
        OfferAdapter adapter = new OfferAdapter(activity, Arrays.asList(offer("5", "1", 0, "a"), offer("6", "2", 0, "b")), strings);
        // Here actionType "2" gets the inactive label, as "0" does in the point list.
        assertEquals(strings.activeQuestLabel, text(adapter.getView(0, null, parent), 5).getText().toString());
        View secondary = adapter.getView(1, null, parent);
        assertEquals(strings.inactiveQuestLabel, text(secondary, 5).getText().toString());
        assertEquals("+ 6", text(secondary, 4).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a draw of a recycled bitmap fails as on a device
    public void rewardListChoosesBadgeLabelLinkAndPeriodAndRecyclesItsRows() throws Exception {
        AdServer images = new AdServer();
        // Serves the ic_hot asset as the remote icon, so the download path decodes a real PNG.
        try (InputStream in = activity.getAssets().open("igaworks/adpopcorn/res/ic_hot.png")) {
            images.putImage("/icon.png", in.readAllBytes());
        }
        List<RewardItem> items = new ArrayList<RewardItem>();
        // Each case is {badge, linkType, period}, and a reward is active only when its badge is 1.
        int[][] cases = {{0, 1, 0}, {1, 2, 1}, {2, 1, 2}, {2, 1, 3}, {1, 1, 7}};
        for (int[] c : cases) items.add(reward(c[0], c[0] == 1, c[1], c[2]));
        // Only the first item has a remote image.
        items.get(0).setImagePath(images.url() + "/icon.png");
        RewardListAdapter adapter = new RewardListAdapter(activity, 0, items, strings);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < items.size(); i++) rows.add(adapter.getView(i, null, parent));
        // A row re-bound to an item without an image before its image arrives.
        ImageView rebound = (ImageView) adapter.getView(1, adapter.getView(0, null, parent), parent).findViewById(1);

        // Badge 0 hides the badge view but keeps its space; badges 1 and 2 show the new and hot
        // assets.
        assertEquals(View.INVISIBLE, rows.get(0).findViewById(2).getVisibility());
        assertTrue(BitmapLoader.loadBitmap(activity, "igaworks/adpopcorn/res/ic_new.png", 0, 0, false).sameAs(bitmap(rows.get(1), 2)));
        assertTrue(BitmapLoader.loadBitmap(activity, "igaworks/adpopcorn/res/ic_hot.png", 0, 0, false).sameAs(bitmap(rows.get(2), 2)));
        // Inactive rewards remove the active label from the layout.
        assertEquals(View.GONE, rows.get(0).findViewById(8).getVisibility());
        assertEquals(strings.rewardActiveLabel, text(rows.get(1), 8).getText().toString());
        // Link type 1 shows the package label and type 2 shows the web label.
        assertEquals(strings.packageLinkLabel + " com.example", text(rows.get(0), 6).getText().toString());
        assertEquals(strings.webLinkLabel + " com.example", text(rows.get(1), 6).getText().toString());
        // Periods 0 to 3 are expected as one-time, daily, weekly and monthly, and period 7 as
        // one-time.
        String[] periods = {strings.oneTimeRewardLabel, strings.dailyRewardLabel, strings.weeklyRewardLabel,
                strings.monthlyRewardLabel, strings.oneTimeRewardLabel};
        for (int i = 0; i < periods.length; i++) {
            assertEquals(periods[i] + "\n7 days", text(rows.get(i), 9).getText().toString());
        }
        items.get(3).setLinkType(0);
        // A reused row rebound with link type 0 must show empty link text rather than the text of
        // its previous item.
        assertEquals("", text(adapter.getView(3, rows.get(3), parent), 6).getText().toString());

        ImageView icon = (ImageView) rows.get(0).findViewById(1);
        // Polls for up to about 3 s for the downloaded icon to be set.
        for (int i = 0; i < 300 && icon.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The icon is expected at 128 times the width scale, truncated to int.
        assertEquals((int) (128 * DisplayUtils.getWidthScale()), ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        // Waits a further 200 ms so that any late delivery to the rebound row would have shown.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(rebound.getDrawable());
        images.stop();

        // After recycle, both the downloaded icon and the asset badge are detached from their
        // views.
        adapter.recycle();
        assertNull(icon.getDrawable());
        assertNull(((ImageView) rows.get(1).findViewById(2)).getDrawable());
        // The next list draws the same asset badges.
        View next = new RewardListAdapter(activity, 0, items, strings).getView(1, null, parent);
        // Measuring, laying out and drawing at 640 by 200 is what brings a recycled badge bitmap
        // in the new list to a failure.
        next.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        next.layout(0, 0, 640, 200);
        next.draw(new Canvas(Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888)));
    }

    static Bitmap bitmap(View row, int id) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void itemAdapterShowsConditionPlayIconFlagsAndPoints() {
        // The point values have 1, 8, 7, 3 and 9 digits, and each item has a different type.
        List<OfferItem> items = Arrays.asList(offer("5", "1", 16, "video"), offer("12345678", "1", 4, "joined"),
                offer("1234567", "1", 7, "pending"), offer("300", "1", 9, "done"), offer("123456789", "1", 3, "new"));
        // JSON with a RewardCondition key shows its text; the string "null" and JSON without that
        // key show nothing.
        items.get(0).setRewardCondition("{\"RewardCondition\":\"Watch it\"}");
        items.get(1).setRewardCondition("null");
        items.get(2).setRewards(Collections.singletonList("one"));
        items.get(3).setRewardCondition("{\"Other\":1}");
        items.get(4).setRewards(Collections.singletonList("one"));
        // Flags are keyed by advId. "done" is both participated and complete, and only its row
        // shows view 8.
        activity.getSharedPreferences("participateFlag", 0).edit().putBoolean("joined", true).putBoolean("pending", true)
                .putBoolean("done", true).commit();
        activity.getSharedPreferences("completeFlag", 0).edit().putBoolean("done", true).commit();
        ItemAdapter adapter = new ItemAdapter(activity, 0, items, strings);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < items.size(); i++) rows.add(adapter.getView(i, null, parent));

        assertEquals("Watch it", text(rows.get(0), 5).getText().toString());
        assertEquals("", text(rows.get(1), 5).getText().toString());
        assertEquals("", text(rows.get(3), 5).getText().toString());
        assertEquals(View.VISIBLE, rows.get(0).findViewById(2).getVisibility());
        assertTrue(BitmapLoader.loadBitmap(activity, "igaworks/adpopcorn/res/ic_play.png", 0, 0, false).sameAs(bitmap(rows.get(0), 2)));
        assertEquals(View.GONE, rows.get(1).findViewById(2).getVisibility());
        assertEquals(View.VISIBLE, rows.get(3).findViewById(8).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(8).getVisibility());

        assertEquals(strings.rewardPrefix + "5", text(rows.get(0), 7).getText().toString());
        assertEquals((int) (24 * scale), text(rows.get(0), 7).getTextSize(), 0.01);
        // Participation labels are padded with one space on each side.
        assertEquals(" " + strings.participatedLabel + " ", text(rows.get(1), 7).getText().toString());
        assertEquals(" " + strings.participatedSecondaryLabel + " ", text(rows.get(2), 7).getText().toString());
        assertEquals(strings.rewardPrefix + "300", text(rows.get(3), 7).getText().toString());
        // Row 4, with rewards set and a nine-digit point, shows the bare number at 20 times the
        // scale.
        assertEquals("123456789", text(rows.get(4), 7).getText().toString());
        assertEquals((int) (20 * scale), text(rows.get(4), 7).getTextSize(), 0.01);

        // Expected sizes from here on: 12345678 without rewards at 20, 1234567 with rewards at 26,
        // 12345678 with rewards at 24, and 12 without rewards at 22, each times the height scale
        // and truncated to int.
        items.get(1).setType(0);
        items.get(2).setType(0);
        assertEquals((int) (20 * scale), text(adapter.getView(1, rows.get(0), parent), 7).getTextSize(), 0.01);
        // Rebinding row 0 to an item without a video type also hides the play icon it showed.
        assertEquals(View.GONE, rows.get(0).findViewById(2).getVisibility());
        assertEquals("1234567", text(adapter.getView(2, null, parent), 7).getText().toString());
        assertEquals((int) (26 * scale), text(adapter.getView(2, null, parent), 7).getTextSize(), 0.01);
        items.get(2).setRewardPoint("12345678");
        assertEquals((int) (24 * scale), text(adapter.getView(2, null, parent), 7).getTextSize(), 0.01);
        items.get(2).setRewards(null);
        items.get(2).setRewardPoint("12");
        assertEquals((int) (22 * scale), text(adapter.getView(2, null, parent), 7).getTextSize(), 0.01);
    }

    @Test
    public void offerListChoosesBadgeBannerRewardLineAndDetail() {
        // The first reward is active with badge 0, link 2 and period 3; the second has badge 2, is
        // inactive, and has link 1 and period 9.
        OfferListAdapter adapter = new OfferListAdapter(activity, 0, Arrays.asList(reward(0, true, 2, 3), reward(2, false, 1, 9)), strings);
        View first = adapter.getView(0, null, parent);
        assertEquals(View.INVISIBLE, first.findViewById(2).getVisibility());
        assertEquals(strings.rewardActiveLabel, text(first, 8).getText().toString());
        assertEquals(strings.webLinkLabel + " com.example", text(first, 6).getText().toString());
        assertEquals(strings.monthlyRewardLabel + "\n7 days", text(first, 9).getText().toString());

        // Rebinding the first view to the second item must replace every part: the hot badge, the
        // hidden active label, the package link and the one-time period.
        View second = adapter.getView(1, first, parent);
        assertTrue(BitmapLoader.loadBitmap(activity, "igaworks/adpopcorn/res/ic_hot.png", 0, 0, false).sameAs(bitmap(second, 2)));
        assertEquals(View.GONE, second.findViewById(8).getVisibility());
        assertEquals(strings.packageLinkLabel + " com.example", text(second, 6).getText().toString());
        assertEquals(strings.oneTimeRewardLabel + "\n7 days", text(second, 9).getText().toString());
    }

    @Test
    public void summaryRowsShowThePrefixedTitleAndDescription() {
        OfferInfo info = new OfferInfo();
        info.setTitle("3 offers");
        info.setDescription("Earn more");
        View row = new SummaryAdapter(activity, Arrays.asList(info), strings).getView(0, null, parent);
        // The title gets the summary prefix, while the description is shown unchanged.
        assertEquals(strings.summaryTitlePrefix + "3 offers", text(row, 0).getText().toString());
        assertEquals("Earn more", text(row, 1).getText().toString());

        HeaderRowView header = HeaderRowView.create(activity, info, strings);
        assertNotNull(text(header, 0));
        // The header's second text is expected in a fixed colour that is not taken from the theme.
        assertEquals(Color.parseColor("#ea3a08"), text(header, 1).getCurrentTextColor());
    }

    @Test
    public void themeColoursReplaceTheDefaults() {
        // Three distinct colours, so each can be traced to the views that use it: titles take the
        // text colour, points and periods take the reward colour, and the participated label takes
        // the check colour.
        AdPOPcornStyler.themeStyle.textThemeColor = 0xff112233;
        AdPOPcornStyler.themeStyle.rewardThemeColor = 0xff445566;
        AdPOPcornStyler.themeStyle.rewardCheckThemeColor = 0xff778899;
        List<OfferItem> offers = Arrays.asList(offer("5", "1", 4, "themed"));
        // The participated flag makes the item row show the participated label, which carries the
        // check colour.
        activity.getSharedPreferences("participateFlag", 0).edit().putBoolean("themed", true).commit();
        View point = new PointListAdapter(activity, offers, strings).getView(0, null, parent);
        assertEquals(0xff112233, text(point, 2).getCurrentTextColor());
        assertEquals(0xff445566, text(point, 4).getCurrentTextColor());
        View offer = new OfferAdapter(activity, offers, strings).getView(0, null, parent);
        assertEquals(0xff445566, text(offer, 4).getCurrentTextColor());
        assertEquals(0xff778899, text(new ItemAdapter(activity, 0, offers, strings).getView(0, null, parent), 7).getCurrentTextColor());
        View reward = new RewardListAdapter(activity, 0, Arrays.asList(reward(0, false, 1, 0)), strings).getView(0, null, parent);
        assertEquals(0xff112233, text(reward, 4).getCurrentTextColor());
        assertEquals(0xff445566, text(reward, 9).getCurrentTextColor());
        View listed = new OfferListAdapter(activity, 0, Arrays.asList(reward(0, false, 1, 0)), strings).getView(0, null, parent);
        assertEquals(0xff445566, text(listed, 9).getCurrentTextColor());
        OfferInfo info = new OfferInfo();
        View summary = new SummaryAdapter(activity, Arrays.asList(info), strings).getView(0, null, parent);
        assertEquals(0xff112233, text(summary, 0).getCurrentTextColor());
        assertEquals(0xff445566, text(summary, 1).getCurrentTextColor());
        // A value with zero alpha is still expected on the view, so it is applied as given.
        AdPOPcornStyler.themeStyle.rewardThemeColor = 0x00000566;
        assertEquals(0x00000566, text(new OfferAdapter(activity, offers, strings).getView(0, null, parent), 4).getCurrentTextColor());
    }
}
