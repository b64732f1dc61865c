/*
 * Runs PlusLock under Robolectric the way a host app does, against a local AdServer holding a
 * media key, an icon, one video lock content and 250 points for player-7. Activation and the
 * reward-history request each report through a lambda that sets answer, and await waits for it.
 * The reward ad activity is then launched twice with the same intent. Each time, the video view's
 * prepared and completion listeners are fired by hand, and the loop waits for resultReceived
 * before printing the end screen and the last dialog. Logs under the IgawCommonFramework tag are
 * printed at the end.
 */
package com.igaworks.adpopcorn.pluslock.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.AdPopcornConfig;
import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.pluslock.common.TrackingManager;
import com.igaworks.adpopcorn.pluslock.identity.IdentityUtils;
import com.igaworks.server.AdServer;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The host app's part: activates PlusLock, reads the reward history and plays a video reward ad. */
@RunWith(RobolectricTestRunner.class)
public class PlusLockRun {
    /**
     * Callback result; null until one arrives, and await resets it before each wait.
     */
    String answer;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdServer server = new AdServer();
        server.addMedia("demo-media-key", "demo-secret");
        try (InputStream in = app.getAssets().open("igaworks/pluslock/res/icon_play.png")) {
            server.putImage("/images/icon.png", in.readAllBytes());
        }
        server.addLockContent(new JSONObject().put("ContentsKey", "video-1").put("RewardCampaignInfo",
                new JSONObject().put("Type", 16).put("Auth", "video-auth").put("CampaignName", "Racing Star")));
        server.addPoints("player-7", 250);
        AdPopcornConfig.serverUrl = server.url();
        // The user number is set through AdPopcornManager before the framework is started.
        AdPopcornManager.getInstance(app).setUsn("player-7");
        TrackingManager.startFramework(app);

        System.out.println("> requestActivation(on)");
        // The lambda reads isActivated when the result arrives, so the printed state is the one at
        // callback time.
        TrackingManager.requestActivation(app, true, result -> answer = "result=" + result.isResult() + " code=" + result.getResultCode()
                + " test=" + result.isTest() + "; activated=" + TrackingManager.isActivated(app));
        await();
        System.out.println("> requestRewardHistory");
        TrackingManager.requestRewardHistory(app, history -> answer = "point=" + history.getPoint() + history.getUnit()
                + " gauge=" + history.getGauge() + " hasGauge=" + history.hasGauge());
        await();
        System.out.println("identity: app key " + IdentityUtils.getInstance(app).getAppKey(app) + ", usn "
                + IdentityUtils.getInstance(app).getUsn(app) + ", advertising id " + IdentityUtils.getInstance(app).getAdId(app));

        // The local clip is passed in the videoURL extra as a file URI.
        File video = new File("src/test/resources/media/part2.mp4");
        // Two identical rounds, each with a fresh activity that is destroyed at the end.
        for (int round = 1; round <= 2; round++) {
            System.out.println("> reward ad, round " + round);
            Intent intent = new Intent(app, PlusLockRewardAdActivity.class).putExtra("cKey", "video-auth").putExtra("ptid", "video-1")
                    .putExtra("videoURL", video.toURI().toString()).putExtra("campaignName", "Racing Star")
                    .putExtra("campaignDescription", "Watch and win").putExtra("iconImageURL", server.url() + "/images/icon.png")
                    .putExtra("averageRating", 4.5).putExtra("ADType", 1).putExtra("numberOfDownloads", "1,000+")
                    .putExtra("clickAction", "Install").putExtra("redirectURL", "http://store.example.com/racing");
            ActivityController<PlusLockRewardAdActivity> controller = Robolectric.buildActivity(PlusLockRewardAdActivity.class, intent).setup();
            PlusLockRewardAdActivity activity = controller.get();
            // The latest dialog right after setup is one shown while the activity was created.
            System.out.println("shown: " + describe(ShadowDialog.getLatestDialog()));
            // The shadow's duration is set to 2000 ms before onPrepared is fired.
            shadowOf(activity.videoView).setDuration(2000); // the device's player reads the clip
            // The listener is called directly and receives null as its MediaPlayer.
            shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
            System.out.println("playing, countdown " + activity.countdownText.getText() + "; loading dialog shown="
                    + ShadowDialog.getLatestDialog().isShowing());
            // Completion fires at once, with no playback time passing.
            shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
            // Waits up to 500 rounds of idle plus 10 ms for the activity to flag the reward
            // result.
            for (int i = 0; i < 500 && !activity.resultReceived; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // isShown is true only when the layout and all its ancestors are visible and attached.
            System.out.println("end screen:" + texts(activity.contentLayout) + "; shown=" + activity.contentLayout.isShown());
            Dialog last = ShadowDialog.getLatestDialog();
            System.out.println("reward received=" + activity.resultReceived + "; dialog: "
                    + (last.isShowing() ? describe(last) : "none"));
            controller.pause().stop().destroy();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IgawCommonFramework")) System.out.println("tracking: " + item.msg);
        server.stop();
    }

    void await() throws Exception {
        answer = null;
        for (int i = 0; i < 500 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(answer);
    }

    /**
     * Dialog class name followed by the texts found in its decor view.
     */
    static String describe(Dialog dialog) {
        return dialog.getClass().getSimpleName() + texts(dialog.getWindow().getDecorView());
    }

    /**
     * Every TextView, buttons included, adds " [text]", depth-first; a layout holding TextViews
     * "5" and "Skip" yields " [5] [Skip]".
     */
    static String texts(View view) {
        String out = view instanceof TextView ? " [" + ((TextView) view).getText() + "]" : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }
}
