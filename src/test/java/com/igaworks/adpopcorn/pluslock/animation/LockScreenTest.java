package com.igaworks.adpopcorn.pluslock.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import android.widget.FrameLayout;

import com.igaworks.adpopcorn.cores.AdPopcornConfig;
import com.igaworks.adpopcorn.pluslock.IgawPlusLockService;
import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;
import com.igaworks.adpopcorn.pluslock.activity.PlusLockRewardAdActivity;
import com.igaworks.adpopcorn.pluslock.common.TrackingManager;
import com.igaworks.server.AdServer;

import java.io.InputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    Application app;
    AdServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.RED));
        server = new AdServer();
        server.addMedia("demo-media-key", "demo-secret");
        try (InputStream in = app.getAssets().open("igaworks/pluslock/res/bg_360x640.png")) {
            server.putImage("/card.png", in.readAllBytes());
        }
        String[][] contents = {{"news", "2", "http://news.example.com"}, {"video", "16", ""}, {"game", "7", "http://store.example.com"}};
        for (String[] c : contents) {
            server.addLockContent(new JSONObject().put("ContentsKey", c[0]).put("ImageURL", server.url() + "/card.png").put("RedirectURL", c[2])
                    .put("RewardCampaignInfo", new JSONObject().put("Type", Integer.parseInt(c[1])).put("Auth", c[0] + "-auth").put("PackageName", "com.missing")));
        }
        server.putAppDetail("video", new JSONObject().put("Name", "Racing").put("VideoURL", "http://videos.example.com/r.mp4").put("ADType", 1));
        AdPopcornConfig.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        AdPopcornConfig.serverUrl = null;
    }

    static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(10);
    }

    PlusLockActivity lockScreen() throws Exception {
        PlusLockActivity lock = Robolectric.buildActivity(PlusLockActivity.class).setup().get();
        for (int i = 0; i < 300 && lock.getContents(1) == null; i++) idle();
        return lock;
    }

    static ViewGroup root(PlusLockActivity lock) {
        return (ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    // Through the activity, as the device hands touches: the lock screen view lies over the cards.
    static void swipe(PlusLockActivity lock, int direction) throws Exception {
        View panel = root(lock).getChildAt(0), window = lock.getWindow().getDecorView();
        float x = panel.getWidth() / 2f, y = panel.getHeight() / 2f;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) touch(window, MotionEvent.ACTION_MOVE, x, y + direction * i * panel.getHeight() / 12f);
        touch(window, MotionEvent.ACTION_UP, x, y + direction * panel.getHeight() / 3f);
        for (int i = 0; i < 20; i++) idle();
    }

    // Presses the knob and releases it at (x, y) of the lock screen view.
    static void knob(PlusLockActivity lock, float toX, float toY) throws Exception {
        LockScreenView view = (LockScreenView) root(lock).getChildAt(1);
        float x = view.knob.getLeft() + view.knob.getWidth() / 2f, y = view.knob.getTop() + view.knob.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        for (int i = 0; i < 20; i++) idle();
    }

    static String keys(PlusLockActivity lock) {
        String out = "";
        for (int i = 0; i < 3; i++) out += (lock.getContents(i) == null ? "-" : lock.getContents(i).getContentsKey()) + " ";
        return out.trim();
    }

    @Test
    public void serviceShowsTheLockScreenOnlyWhileActivatedAndStopsOnBroadcast() throws Exception {
        TrackingManager.startLockScreenService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IgawPlusLockService.class.getName(), started.getComponent().getClassName());
        ServiceController<IgawPlusLockService> service = Robolectric.buildService(IgawPlusLockService.class, started).create();
        PlusLockActivity.plusLockActivity = null;

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        TrackingManager.requestActivation(app, true, null);
        for (int i = 0; i < 300 && !TrackingManager.isActivated(app); i++) idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PlusLockActivity.class.getName(), shown.getComponent().getClassName());
        Robolectric.buildActivity(PlusLockActivity.class, shown).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        TrackingManager.sendStopBroadcast(app);
        idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void lockScreenShowsTheContentWindowOnItsCards() throws Exception {
        PlusLockActivity lock = lockScreen();
        assertEquals(lock, PlusLockActivity.plusLockActivity);
        assertEquals("- news video", keys(lock));
        SlidePanel panel = (SlidePanel) root(lock).getChildAt(0);
        for (int i = 0; i < 300 && (panel.mainCard.getDrawable() == null || panel.backCard.getDrawable() == null); i++) idle();
        assertNotNull(panel.mainCard.getDrawable());
        assertNotNull(panel.backCard.getDrawable());

        lock.updateAdContents(false);
        assertEquals("- news video", keys(lock));
        lock.updateAdContents(true);
        lock.updateAdContents(true);
        lock.updateAdContents(true);
        assertEquals("video game -", keys(lock));
    }

    @Test
    public void swipesBringTheNextOrThePreviousContentForward() throws Exception {
        PlusLockActivity lock = lockScreen();
        swipe(lock, -1);
        assertEquals("news video game", keys(lock));
        swipe(lock, -1);
        assertEquals("video game -", keys(lock));
        swipe(lock, 1);
        assertEquals("news video game", keys(lock));
    }

    @Test
    public void knobReleasedOverAZoneActsAndElsewhereReturns() throws Exception {
        PlusLockActivity lock = lockScreen();
        LockScreenView view = (LockScreenView) root(lock).getChildAt(1);
        float bottom = view.getHeight() - 2, ws = (float) view.widthScale;
        knob(lock, view.getWidth() / 2f - 150 * ws, view.getHeight() * 0.83f);
        assertFalse(lock.isFinishing());
        FrameLayout.LayoutParams rest = (FrameLayout.LayoutParams) view.knob.getLayoutParams();
        assertEquals(view.getWidth() / 2 - (int) (73 * ws), rest.leftMargin);
        assertEquals((int) (20 * view.heightScale), rest.bottomMargin);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) view.getBackground()).getColor());
        swipe(lock, -1);
        assertFalse(lock.isFinishing());
        assertEquals("news video game", keys(lock));
        knob(lock, 65 * ws + 60 * ws + 2, bottom);
        assertFalse(lock.isFinishing());
        knob(lock, 65 * ws + 60 * ws - 2, bottom);
        assertTrue(lock.isFinishing());
        assertEquals("com.cyderen.util.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        lock = lockScreen();
        knob(lock, view.getWidth() - 2, bottom);
        Intent redirect = shadowOf(app).getNextStartedActivity();
        assertEquals("http://news.example.com", redirect.getDataString());

        lock = lockScreen();
        swipe(lock, -1);
        knob(lock, view.getWidth() - 2, bottom);
        for (int i = 0; i < 300 && !lock.isFinishing(); i++) idle();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(PlusLockRewardAdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("video", ad.getStringExtra("ptid"));
        assertEquals("video-auth", ad.getStringExtra("cKey"));
        assertEquals("http://videos.example.com/r.mp4", ad.getStringExtra("videoURL"));

        lock = lockScreen();
        knob(lock, view.getWidth() / 2f, view.getHeight() * 0.2f);
        assertTrue(lock.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
