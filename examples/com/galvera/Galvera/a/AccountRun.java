/*
 * Runs the SDK's account flows under Robolectric against a local SignInServer. The test fixes the
 * device id, passes the application and the server URLs to the SDK's static members, and sets the
 * client id, secret and redirect scheme. It then runs a device login, a restore after clearing
 * c.account, two connection checks and a logout. Each asynchronous step reports through an
 * anonymous callback that sets outcome, and await polls the main looper until that happens. While
 * waiting, await also completes any screen the SDK opens by following the page's redirect itself.
 * The configuration must precede the first call.
 */
package com.galvera.Galvera.a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvera.server.SignInServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host app's part: configures the SDK against the sign-in stand-in and uses the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountRun {
    /**
     * Text of the last callback; null means still waiting, and await resets it before each wait.
     */
    String outcome;

    @Test
    public void run() throws Exception {
        SignInServer server = new SignInServer("demo-client", "demo-secret");
        Application app = RuntimeEnvironment.getApplication();
        // Writes ANDROID_ID into the shadow secure settings, so code reading it gets the fixed
        // value "device-0042".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-0042");
        com.galvera.Galvera.communication.g.a(app);
        com.galvera.Galvera.f.a.a("kGalveraAppAPIURLKey", server.url());
        com.galvera.Galvera.f.a.a("kGalveraAccessTokenURLKey", server.url() + "/oauth/token");
        com.galvera.Galvera.f.b.a = "demo-client";
        com.galvera.Galvera.f.b.b = "demo-secret";
        com.galvera.Galvera.f.b.c = "x-galvera://auth";

        System.out.println("> device login, creating the user");
        // Both callbacks only record their argument in outcome and return true; the await after
        // each call waits for one of them.
        c.a(true, new n() {
            public boolean onLogin(a account) { outcome = "onLogin " + account; return true; }
            public boolean onError(Exception e) { outcome = "onError " + e; return true; }
        });
        await();

        c.account = null; // a new start of the app
        c.a();
        System.out.println("> restored at the next start: logged in=" + c.c() + " " + c.b());

        // Runs the same check twice with identical input; each iteration waits for its own
        // outcome.
        for (int i = 0; i < 2; i++) {
            System.out.println("> connection check for \"Facebook\"");
            c.a("Facebook", new p() {
                public void a() { outcome = "connected"; }
                public void a(Exception e) { outcome = "connection failed: " + e; }
            });
            await();
        }

        c.a(new o() {
            public boolean onLogout(a account) { System.out.println("onLogout " + account); return true; }
        });
        System.out.println("> logout");
        c.d();
        System.out.println("logged in=" + c.c());
        server.stop();
    }

    // Runs the main thread until an answer came; plays the user on a screen that opens.
    void await() throws Exception {
        // Cleared first so an outcome left by the previous step cannot end the loop at once.
        outcome = null;
        // At most 500 rounds with 20 ms sleeps, about 10 s; if no callback fires, outcome prints
        // as null.
        for (int i = 0; i < 500 && outcome == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Screens the SDK opens appear as started intents on the application shadow; each one
            // is built as a view.a activity with that intent.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                System.out.println("screen opened: " + started.getStringExtra("screen") + " " + started.getExtras());
                com.galvera.Galvera.view.a screen = Robolectric.buildActivity(com.galvera.Galvera.view.a.class, started).setup().get();
                // The first child of the content frame is taken as the WebView, and the page URL
                // is the last one loaded into it.
                WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
                String page = shadowOf(web).getLastLoadedUrl();
                // Redirects are turned off so the first response's Location header is read rather
                // than followed.
                HttpURLConnection browser = (HttpURLConnection) new URL(page).openConnection();
                browser.setInstanceFollowRedirects(false);
                String location = browser.getHeaderField("Location");
                System.out.println("the page redirects to " + location);
                // Hands that URL to the page's WebViewClient as if the page had navigated there.
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
            }
            // Lets work on other threads progress between runs of the looper.
            Thread.sleep(20);
        }
        System.out.println(outcome);
    }
}
