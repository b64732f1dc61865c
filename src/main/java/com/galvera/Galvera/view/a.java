/*
 * Runs a sign-in or service-connection flow in a WebView and reports how it ended. onCreate builds
 * the start URL from the intent's extras and the configured API address, and every navigation then
 * passes through handleRedirect. Each way out, whether an error, success, token answer or back
 * press, goes through finishWith, which hands a result code of 0, 1 or 2 to g.deliver and then
 * closes the activity.
 */
package com.galvera.Galvera.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvera.Galvera.communication.b.e;

import org.json.JSONException;
import org.json.JSONObject;

// The web screen of a flow. AUTH signs in and exchanges the code it is redirected with for a token,
// returned as JSON under "data"; ADD_CONNECTION ends at its redirect URI. Backing out cancels.
public class a extends Activity
{
    /**
     * Set once in onCreate from the "screen" extra and read again in handleRedirect to choose
     * between the AUTH end and the connection end.
     */
    j screen;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        screen = j.valueOf(getIntent().getStringExtra("screen"));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true from this hook stops the WebView from loading the URL itself, and false
        // lets it load normally, so only redirect URLs are taken over.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return handleRedirect(url);
            }
        });
        setContentView(webView);

        String api = com.galvera.Galvera.f.a.a("kGalveraAppAPIURLKey");
        String redirect = getIntent().getStringExtra("redirect_uri");
        String url;
        // AUTH starts at the authorize page and asks for a code response; any other screen starts
        // at the connect page of the URI-encoded service name and carries the current access
        // token.
        if(screen == j.AUTH) {
            url = com.galvera.Galvera.communication.b.a.a(api, "authorize");
            url = com.galvera.Galvera.communication.b.a.a(url, "client_id", getIntent().getStringExtra("client_id"));
            url = com.galvera.Galvera.communication.b.a.a(url, "response_type", "code");
        } else {
            url = com.galvera.Galvera.communication.b.a.a(api, "connect/" + Uri.encode(getIntent().getStringExtra("service")));
            url = com.galvera.Galvera.communication.b.a.a(url, "access_token", com.galvera.Galvera.a.c.b().b());
        }
        webView.loadUrl(com.galvera.Galvera.communication.b.a.a(url, "redirect_uri", redirect));
    }

    // Ends the flow when the page redirects to the redirect URI
    boolean handleRedirect(String url)
    {
        final String redirect = getIntent().getStringExtra("redirect_uri");
        // This is a prefix match, so the redirect URI with any query string after it ends the
        // flow, and every other page loads as usual.
        if(!url.startsWith(redirect))
            return false;
        Uri uri = Uri.parse(url);
        if(uri.getQueryParameter("error") != null) {
            finishWith(1, null);
        } else if(screen == j.ADD_CONNECTION) {
            finishWith(2, null);
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("grant_type", "authorization_code");
                params.put("code", uri.getQueryParameter("code"));
                params.put("redirect_uri", redirect);
                params.put("client_id", getIntent().getStringExtra("client_id"));
                params.put("client_secret", getIntent().getStringExtra("client_secret"));
            } catch(JSONException e) { }
            // The token answer's toString becomes the "data" extra with result 2, and a failed
            // call gives result 1.
            com.galvera.Galvera.communication.b.a.a(e.POST, com.galvera.Galvera.f.a.a("kGalveraAccessTokenURLKey"), params,
                    new com.galvera.Galvera.communication.b.l() {
                        @Override
                        public void a(long length)
                        {
                        }

                        @Override
                        public void a(Exception exception)
                        {
                            a.this.finishWith(1, null);
                        }

                        @Override
                        public void a(Object answer)
                        {
                            a.this.finishWith(2, answer.toString());
                        }
                    });
        }
        // Returning true keeps the WebView from loading the redirect page itself.
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Ends through finishWith rather than the default back action, so the waiting callback
        // still hears a result, 0.
        finishWith(0, null);
    }

    /**
     * The result is delivered before finish(), and "data" is put into the extras only when it is
     * non-null.
     */
    void finishWith(int result, String data)
    {
        Bundle extras = new Bundle();
        if(data != null)
            extras.putString("data", data);
        g.deliver(result, getIntent(), extras);
        finish();
    }
}
