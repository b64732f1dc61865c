/*
 * Drives PlusLock from the device side. A local AdServer serves three lock contents of types 2, 16
 * and 6 with a card image, plus app detail for the video. The app icon is set on the package
 * manager shadow, and activation is requested and awaited. The service the SDK asks to start is
 * built and given a start command by hand. Each screen-off broadcast should start
 * PlusLockActivity, which screenOff builds and waits on until its current content loads. swipe
 * drags the card panel through the window, and knob drags the lock knob to fractions of its view,
 * printing any activity started and whether the lock screen finishes. A stop broadcast and a check
 * that the service stopped itself end the run.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.igaworks.adpopcorn.cores.AdPopcornConfig;
import com.igaworks.adpopcorn.pluslock.IgawPlusLockService;
import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;
import com.igaworks.adpopcorn.pluslock.common.TrackingManager;
import com.igaworks.adpopcorn.pluslock.identity.ScreenUtil;
import com.igaworks.adpopcorn.pluslock.model.ContentModel;
import com.igaworks.server.AdServer;

import java.io.InputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The device's and the host app's part: activates PlusLock, runs its service and drives the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenRun {
    /**
     * Shared by the helper methods; set first in run.
     */
    Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdServer server = new AdServer();
        server.addMedia("demo-media-key", "demo-secret");
        try (InputStream in = app.getAssets().open("igaworks/pluslock/res/bg_360x640.png")) {
            server.putImage("/images/card.png", in.readAllBytes());
        }
        // Each row holds the contents key, the type and the redirect URL; the video row's redirect
        // is empty.
        String[][] contents = {{"news-1", "2", "http://news.example.com/1"}, {"video-1", "16", ""}, {"game-1", "6", "http://store.example.com/game"}};
        for (String[] c : contents) {
            server.addLockContent(new JSONObject().put("ContentsKey", c[0]).put("ImageURL", server.url() + "/images/card.png")
                    .put("RedirectURL", c[2]).put("RewardCampaignInfo", new JSONObject().put("Type", Integer.parseInt(c[1]))
                            .put("Auth", c[0] + "-auth").put("PackageName", "com.example.game").put("CampaignName", c[0])));
        }
        // The detail is keyed by the video's contents key.
        server.putAppDetail("video-1", new JSONObject().put("Name", "Racing Star").put("Desc", "Watch and win")
                .put("VideoURL", server.url() + "/videos/racing.mp4").put("ADType", 1).put("AverageRating", 4.5));
        AdPopcornConfig.serverUrl = server.url();
        // Sets a ColorDrawable as the host app's icon so that code reading the icon gets a
        // drawable.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.RED));

        // No callback is given, so activation is confirmed by polling isActivated, up to 300 idle
        // rounds.
        TrackingManager.requestActivation(app, true, null);
        for (int i = 0; i < 300 && !TrackingManager.isActivated(app); i++) idle();
        System.out.println("activated: " + TrackingManager.isActivated(app));
        TrackingManager.startLockScreenService(app);
        // Under Robolectric, starting a service only records its intent; the service is created
        // here and given a start command with flags 0 and startId 1.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        System.out.println("service started: " + serviceIntent.getComponent().getShortClassName());
        ServiceController<IgawPlusLockService> service = Robolectric.buildService(IgawPlusLockService.class, serviceIntent).create().startCommand(0, 1);

        // Each screenOff sends a new broadcast and builds a new activity from the intent it
        // starts.
        PlusLockActivity lock = screenOff();
        System.out.println("> swipe up");
        swipe(lock, -1);
        System.out.println("> swipe down");
        swipe(lock, 1);
        System.out.println("> knob to the left zone");
        knob(lock, 0, 1);
        System.out.println("> knob to the right zone");
        // A fresh lock screen, swiped up once, is used for the right zone.
        lock = screenOff();
        swipe(lock, -1);
        knob(lock, 1, 1);
        System.out.println("> knob released elsewhere, then to the centre zone");
        lock = screenOff();
        // Releases at (0.5, 0.83) of the view; the margins print shows where the knob sits after
        // this release.
        knob(lock, 0.5, 0.83);
        System.out.println("after release elsewhere: finishing=" + lock.isFinishing() + ", knob margins " + margins(lock));
        // A second screen-off while this lock screen is still open; describe prints "nothing" if
        // no activity started.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        System.out.println("second screen off -> " + describe(shadowOf(app).getNextStartedActivity()));
        System.out.println("> swipe up");
        // The same lock screen is then swiped and its knob released at (0.5, 0.2).
        swipe(lock, -1);
        knob(lock, 0.5, 0.2);
        System.out.println("after the centre zone: finishing=" + lock.isFinishing());

        TrackingManager.sendStopBroadcast(app);
        idle();
        // isStoppedBySelf is true only if the service called stopSelf.
        System.out.println("stop broadcast: service stopped itself=" + shadowOf(service.get()).isStoppedBySelf());
        server.stop();
    }

    PlusLockActivity screenOff() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("screen off -> " + describe(started));
        PlusLockActivity lock = Robolectric.buildActivity(PlusLockActivity.class, started).setup().get();
        // Waits up to 300 idle rounds for the current slot (index 1) to hold content, then idles
        // once more before printing.
        for (int i = 0; i < 300 && lock.getContents(1) == null; i++) idle();
        idle();
        showContents(lock);
        return lock;
    }

    static String margins(PlusLockActivity lock) {
        // The knob's layout params are cast to FrameLayout.LayoutParams, and their margins give
        // its position.
        android.widget.FrameLayout.LayoutParams p = (android.widget.FrameLayout.LayoutParams) ((LockScreenView) root(lock).getChildAt(1)).knob.getLayoutParams();
        return "left " + p.leftMargin + " bottom " + p.bottomMargin;
    }

    /**
     * Covers three cases. Null gives "nothing". An explicit intent gives its short class name,
     * plus ptid and videoURL when ptid is present. An implicit one gives action and data, such as
     * a view action with a URL.
     */
    static String describe(Intent intent) {
        return intent == null ? "nothing" : intent.getComponent() != null ? intent.getComponent().getShortClassName()
                + (intent.hasExtra("ptid") ? " ptid=" + intent.getStringExtra("ptid") + " videoURL=" + intent.getStringExtra("videoURL") : "")
                : intent.getAction() + " " + intent.getData();
    }

    void showContents(PlusLockActivity lock) {
        StringBuilder line = new StringBuilder("contents (previous, current, next):");
        // Slots 0 to 2 are previous, current and next; an empty slot prints "-".
        for (int i = 0; i < 3; i++) {
            ContentModel c = lock.getContents(i);
            line.append(" ").append(c == null ? "-" : c.getContentsKey() + "(type " + c.getType() + ")");
        }
        System.out.println(line);
    }

    static void idle() throws Exception {
        // idleFor advances the main looper's clock by 50 ms and runs tasks that fall due, so
        // delayed posts and animations progress; the sleep gives other threads time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(10);
    }

    static ViewGroup root(PlusLockActivity lock) {
        // The content frame's first child is the lock screen layout; its child 0 is the card panel
        // and child 1 the LockScreenView.
        return (ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    // A drag on the cards, through the window: up (-1) or down (1) by a third of the screen.
    void swipe(PlusLockActivity lock, int direction) throws Exception {
        View panel = root(lock).getChildAt(0), window = lock.getWindow().getDecorView();
        // With a panel height of 1200 and direction -1, the moves go from 600 to 500, 400, 300 and
        // 200, and the release is at 600 - 400 = 200.
        float x = panel.getWidth() / 2f, y = panel.getHeight() / 2f;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) touch(window, MotionEvent.ACTION_MOVE, x, y + direction * i * panel.getHeight() / 12f);
        touch(window, MotionEvent.ACTION_UP, x, y + direction * panel.getHeight() / 3f);
        // Twenty idle rounds advance 1 s of looper time before the slots are printed.
        for (int i = 0; i < 20; i++) idle();
        showContents(lock);
    }

    // Presses the knob and releases it at the given fractions of the screen.
    void knob(PlusLockActivity lock, double fx, double fy) throws Exception {
        LockScreenView view = (LockScreenView) root(lock).getChildAt(1);
        // Starts at the knob's centre, in LockScreenView coordinates.
        float x = view.knob.getLeft() + view.knob.getWidth() / 2f, y = view.knob.getTop() + view.knob.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // The target is a fraction of the view's size, e.g. (1, 1) on 720x1280 gives (720, 1280);
        // one move to the midpoint precedes the final move and release.
        float toX = (float) (fx * view.getWidth()), toY = (float) (fy * view.getHeight());
        touch(view, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        for (int i = 0; i < 20; i++) idle();
        System.out.println("released at (" + (int) toX + ", " + (int) toY + ") of " + view.getWidth() + "x" + view.getHeight()
                + ": finishing=" + lock.isFinishing() + ", started " + describe(shadowOf(app).getNextStartedActivity()));
    }
}
