/*
 * Exercises the account flow against a local SignInServer under Robolectric. Each test drives the
 * static entry points of c with listener objects that append strings to the shared events list,
 * then pumps the main looper and compares that list. setUp clears c.account, creates a fresh
 * server, fixes the device ID, and points the configuration keys and client credentials at that
 * server. Screens are checked by taking the activity the app last started, building it, and
 * playing the browser against the server through its WebView. Because events is checked by
 * position, tests clear it between phases or count on from the earlier size.
 */
package com.galvera.Galvera.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvera.server.SignInServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Written as the secure device ID in setUp; tests expect it back as the user's identifier and
     * as the key of the server's user map.
     */
    static final String DEVICE = "device-7";
    SignInServer server;
    Application app;
    /**
     * An ordered record of every callback; assertions index it by position.
     */
    List<String> events = new ArrayList<String>();

    /**
     * Records each login as "login <identifier>" or "login null" and each error as "error
     * <message>". Both methods return true; the listener test contrasts this with one that returns
     * false.
     */
    n login = new n() {
        public boolean onLogin(a account) { events.add("login " + (account == null ? null : account.user.json.optString("identifier"))); return true; }
        public boolean onError(Exception e) { events.add("error " + e.getMessage()); return true; }
    };
    /**
     * Records a connection success as "connected" and a failure with its message.
     */
    p connection = new p() {
        public void a() { events.add("connected"); }
        public void a(Exception e) { events.add("connection error " + e.getMessage()); }
    };

    @Before
    public void setUp() throws Exception {
        // Static state survives between tests in the same JVM, so it is reset before each one.
        c.account = null;
        server = new SignInServer("client", "secret");
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps this in its secure settings, so reading ANDROID_ID afterwards returns
        // DEVICE.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        com.galvera.Galvera.communication.g.a(app);
        com.galvera.Galvera.f.a.a("kGalveraAppAPIURLKey", server.url());
        // The token endpoint is the server base plus /oauth/token.
        com.galvera.Galvera.f.a.a("kGalveraAccessTokenURLKey", server.url() + "/oauth/token");
        // These match the credentials the server was created with; one test later changes the
        // second to provoke a 401.
        com.galvera.Galvera.f.b.a = "client";
        com.galvera.Galvera.f.b.b = "secret";
        com.galvera.Galvera.f.b.c = "x-galvera://auth";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper every 10 ms for at most 500 rounds, about 5 s, until count events
     * arrive. It then asserts the exact count, so extra events also fail, with the list as the
     * failure message.
     */
    void await(int count) throws Exception {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(events.toString(), count, events.size());
    }

    ActivityController<com.galvera.Galvera.view.a> openedScreen() {
        // getNextStartedActivity consumes the intent, so each call builds the screen started after
        // the previous one.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(com.galvera.Galvera.view.a.class, started).setup();
    }

    // Plays the browser: loads the screen's page with what the user typed and follows its redirect.
    void submit(com.galvera.Galvera.view.a screen, String typed) throws Exception {
        // The WebView is expected to be the first child of the content view.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection browser = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + typed).openConnection();
        // Without this, HttpURLConnection would follow the redirect itself and the Location header
        // would not be handed to the client.
        browser.setInstanceFollowRedirects(false);
        // Returning true means the client claims the redirect instead of letting the WebView load
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, browser.getHeaderField("Location")));
    }

    /**
     * Gives later tests a logged-in device account and an empty events list.
     */
    void loginDevice() throws Exception {
        c.a(true, login);
        await(1);
        events.clear();
    }

    @Test
    public void deviceLoginCreatesTheUserLogsInAndSavesTheAccount() throws Exception {
        // A first call with true is expected to log in as DEVICE, to create an unverified user on
        // the server, and to save the account JSON under "data".
        c.a(true, login);
        await(1);
        assertEquals("login " + DEVICE, events.get(0));
        assertFalse(server.users.get(DEVICE).verified);
        String saved = app.getSharedPreferences("EpAccountPrefsFile", Context.MODE_PRIVATE).getString("data", "");
        assertEquals(DEVICE, new JSONObject(saved).getJSONObject("user").getString("identifier"));

        // With an account present, the call with false is expected to report at once: the count is
        // checked without waiting.
        c.a(false, login);
        assertEquals(2, events.size());
    }

    @Test
    public void deviceLoginErrorsReachOnError() throws Exception {
        // With false and no account, the listener gets a null account rather than an error.
        c.a(false, login);
        await(1);
        assertEquals("login null", events.get(0));
        events.clear();

        // A wrong client secret makes the token request fail with HTTP 401, and no account is
        // kept.
        com.galvera.Galvera.f.b.b = "wrong";
        c.a(true, login);
        await(1);
        assertTrue(events.get(0), events.get(0).startsWith("error HTTP 401"));
        assertNull(c.b());
    }

    @Test
    public void lookupAnswersWithoutTokenOrScopeAreErrors() {
        // Each handler gets an answer that lacks a required field. The test registers the listener
        // before each handler and expects exactly three events, all errors.
        c.a(login);
        new UserLookupHandler(false, DEVICE).a((Object) jsonOf("{\"found\":true}"));
        c.a(login);
        new TokenHandler().a((Object) jsonOf("{\"access_token\":\"t\"}"));
        c.a(login);
        new AuthScreenResult().a(2, null, new Bundle());
        assertEquals(3, events.size());
        for (String event : events) assertTrue(event, event.startsWith("error "));
    }

    /**
     * Wraps the checked JSONException so the helper works inside expressions in methods without a
     * throws clause.
     */
    static JSONObject jsonOf(String s) {
        try { return new JSONObject(s); } catch (Exception e) { throw new RuntimeException(e); }
    }

    @Test
    public void savedAccountIsRestoredAtTheNextStart() throws Exception {
        loginDevice();
        a before = c.b();
        // With the static account dropped, c.c() is false until c.a() restores it. The restored
        // account must match by toString and by b().
        c.account = null;
        assertFalse(c.c());
        c.a();
        assertTrue(c.c());
        assertEquals(before.toString(), c.b().toString());
        assertEquals(before.b(), c.b().b());
    }

    @Test
    public void authScreenSignsInOrReportsCancelAndFailure() throws Exception {
        loginDevice();
        SignInServer.User user = server.users.get(DEVICE);
        // The server user is kept while the account is cleared, so the auth screen is the only way
        // to sign in.
        c.account = null;

        c.c(login);
        ActivityController<com.galvera.Galvera.view.a> screen = openedScreen();
        assertEquals("client", screen.getIntent().getStringExtra("client_id"));
        // Signs in with the secret that the server generated for the device user.
        submit(screen.get(), "&username=" + DEVICE + "&password=" + user.secret);
        await(1);
        assertEquals("login " + DEVICE, events.get(0));
        assertTrue(screen.get().isFinishing());

        c.account = null;
        c.c(login);
        // Back is expected to report "Auth canceled"; events is not cleared, so the message lands
        // at index 1.
        openedScreen().get().onBackPressed();
        assertEquals("error Auth canceled", events.get(1));

        c.c(login);
        com.galvera.Galvera.view.a failing = openedScreen().get();
        WebView web = (WebView) ((ViewGroup) failing.findViewById(android.R.id.content)).getChildAt(0);
        // An error redirect is handed straight to the client, with no server call, to reach the
        // failure path.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "x-galvera://auth?error=access_denied");
        assertTrue(events.get(2).startsWith("error Auth failed"));
    }

    @Test
    public void connectionIsFoundInAnyCaseOrAddedThroughItsScreen() throws Exception {
        loginDevice();
        String secret = server.users.get(DEVICE).secret;
        c.account = null;
        // With no account, asking for a connection first opens the sign-in screen.
        c.a("Facebook", connection);
        submit(openedScreen().get(), "&username=" + DEVICE + "&password=" + secret);
        // Waits up to about 5 s for the second screen using peek, which leaves the intent for
        // openedScreen to consume.
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ActivityController<com.galvera.Galvera.view.a> opened = openedScreen();
        assertEquals("Facebook", opened.getIntent().getStringExtra("service"));
        // An empty query submits the add-connection page as served; the server then stores the
        // service.
        submit(opened.get(), "");
        assertEquals("[connected]", events.toString());
        assertEquals("[Facebook]", server.users.get(DEVICE).connections.toString());

        // After the stored name's case is changed, the lookup is expected to succeed with a second
        // event and to start no screen.
        server.users.get(DEVICE).connections.set(0, "FACEBOOK");
        c.a("facebook", connection);
        await(2);
        assertNull(shadowOf(app).getNextStartedActivity());

        // An answer holding a bare string and an empty object is expected to open the
        // add-connection screen.
        new ConnectionsHandler("twitter", connection).a((Object) new JSONArray().put("twitter").put(new JSONObject()));
        assertEquals("ADD_CONNECTION", shadowOf(app).getNextStartedActivity().getStringExtra("screen"));
    }

    @Test
    public void logoutClearsTheAccountAndOneShotListenersGo() throws Exception {
        loginDevice();
        a account = c.b();
        List<a> seen = new ArrayList<a>();
        // The first listener returns true because add succeeds; the second returns false through
        // negation. Both record the account they receive.
        o oneShot = u -> seen.add(u);
        o staying = u -> !seen.add(u);
        c.a(oneShot);
        c.a(staying);
        c.d();
        assertFalse(c.c());
        // Logout writes an empty string rather than removing the key, so the null default is not
        // returned.
        assertEquals("", app.getSharedPreferences("EpAccountPrefsFile", Context.MODE_PRIVATE).getString("data", null));
        assertEquals(2, seen.size());
        assertTrue(seen.get(0) == account);

        loginDevice();
        c.d();
        // After the second logout, only the listener that returned false is called again.
        assertEquals(3, seen.size());
        c.b(staying);
        loginDevice();
        c.d();
        assertEquals(3, seen.size());
    }

    @Test
    public void verificationCheckAndReset() throws Exception {
        loginDevice();
        // The server flag is set directly, and c.f() is then expected to report a login.
        server.users.get(DEVICE).verified = true;
        c.a(login);
        c.f();
        await(1);
        assertEquals("login " + DEVICE, events.get(0));

        c.e();
        // The reset happens in the background, so the test polls the server flag for up to about 1
        // s.
        for (int i = 0; i < 100 && server.users.get(DEVICE).verified; i++) Thread.sleep(10);
        assertFalse(server.users.get(DEVICE).verified);
        c.a(login);
        c.f();
        // After the reset, a check is expected to add no event within 300 ms.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        c.b(login);
    }

    @Test
    public void loginListenersStayUntilTheyReturnTrueOrAreRemoved() {
        List<String> calls = new ArrayList<String>();
        n staying = new n() {
            public boolean onLogin(a account) { calls.add("stay"); return false; }
            public boolean onError(Exception e) { calls.add("stay error"); return false; }
        };
        // staying is registered first and returns false, so it sees both the error and the login.
        // login returns true and records only the error.
        c.a(staying);
        c.a(login);
        new VerificationResetHandler().a(new Exception("reset failed"));
        new VerificationHandler().a((Object) jsonOf("{\"verified\":true}"));
        assertEquals("[stay error, stay]", calls.toString());
        assertEquals("[error reset failed]", events.toString());
        c.b(staying);
        // After c.b(staying), a further error leaves calls at two entries.
        new VerificationResetHandler().a(new Exception("again"));
        assertEquals(2, calls.size());
    }
}
