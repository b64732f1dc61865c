package com.galvera.Galvera.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

// Keeps the current account and notifies login and logout listeners
public final class c
{
    // Login listeners and logout listeners
    private static ArrayList a_3 = new ArrayList(), b_3 = new ArrayList();
    // Current account, null when logged out
    static a c;

    // Adds a login listener
    public static void a(n listener) {
        // A listener stays registered until one of its callbacks returns true (see b(Exception)).
        a_3.add(listener);
    }

    // Adds a logout listener
    public static void a(o listener) {
        b_3.add(listener);
    }
    
    // Starts the authentication flow unless already logged in
    public static void c(n listener) {
        // When already logged in, the listener is called at once and is not registered.
        if(c != null) {
            listener.onLogin(c);
            return;
        }
        
        // Registered before the flow starts, so the result handled by k reaches it through
        // b(Exception).
        a(listener);
        Intent intent = com.galvera.Galvera.view.g.a(com.galvera.Galvera.view.j.AUTH);
        intent.putExtra("client_secret", com.galvera.Galvera.f.b.b);
        intent.putExtra("client_id", com.galvera.Galvera.f.b.a);
        intent.putExtra("redirect_uri", com.galvera.Galvera.f.b.c);
        
        com.galvera.Galvera.view.g.a(intent, new k());
    }

    // Checks whether the account has a connection to the given service
    public static void a(String service, p listener) {
        // Not logged in: l comes back here once the login is done.
        if(!c()) {
        	c(new l(service, listener));
        	return;
        }
        
        // The response is handled by m, which opens the add-connection flow if the service is not
        // among the connections.
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET, "/me/connections",
                (HttpEntity) null, (com.galvera.Galvera.communication.b.m) new m(service, listener));
    }
    
    public static a b() {
        return c;
    }

    // Sets the account, notifies login listeners and persists it
    public static void a(a account) {
        // Set before notifying, so onLogin receives the new account; persisted afterwards.
        c = account;
        b((Exception) null);
        g();
    }

    public static boolean c() {
        return c != null;
    }

    // Loads the persisted account, if any
    public static void a() {
        SharedPreferences prefs = com.galvera.Galvera.communication.g.b().getSharedPreferences("EpAccountPrefsFile", Context.MODE_PRIVATE);
        // "data" holds the account JSON. An empty string means no account, which g() writes on
        // logout.
        String data = prefs.getString("data", "");
        
        if(data == null || data.length() == 0)
            return;
        
        try {
            JSONObject json = new JSONObject(data);
            c = new a(json);
            // Notifies any login listeners registered before loading.
            b((Exception) null);
        } catch(JSONException e) {
            // Unparsable data leaves the state logged out; the stored value is not cleared.
            c = null;
        }
    }

    // Logs in with the device identifier unless already logged in
    public static void a(boolean create_user, n listener)
    {
        if(c != null) {
            listener.onLogin(c);
            return;
        }

        a(listener);
        // Chain: lookup (i), then either create (f) and look up again, or password grant (d), then
        // /me (j), then a(account).
        a(com.galvera.Galvera.d.d.a(), create_user);
    }

    // Clears the account and cookies, then notifies logout listeners
    public static void d() {
        a user = c;
        
        // Cleared and persisted before listeners run, so a listener calling c() sees the
        // logged-out state. Listeners get the previous account.
        c = null;
        g();
        CookieManager.getInstance().removeAllCookie();

        synchronized(b_3) {
            ListIterator listeners = b_3.listIterator();
            
            do {
                if(!listeners.hasNext())
                    break;
                    
                o listener = (o)listeners.next();
                // Returning true removes the listener, so true means one-shot.
                if(listener.onLogout(user))
                    listeners.remove();
            } while(true);
        }
    }

    // Removes a login listener
    public static void b(n listener) {
        a_3.remove(listener);
    }

    // Removes a logout listener
    public static void b(o listener) {
        b_3.remove(listener);
    }
    
    // Resets the verification of the device identifier
    public static void e() {
        String identifier = com.galvera.Galvera.d.d.a();
        
        String getUrl = com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.f.a.a("kGalveraAppAPIURLKey"), "connect/verify/reset");
        getUrl = com.galvera.Galvera.communication.b.a.a(getUrl, "identifier", identifier);
        
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET, getUrl,
                (HttpEntity) null, (com.galvera.Galvera.communication.b.m) new g());
    }
    
    // Looks up the user by identifier, optionally creating it
    private static void a(String identifier, boolean create_user) {
        String getUrl = com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.f.a.a("kGalveraAppAPIURLKey"), "verified");
        getUrl = com.galvera.Galvera.communication.b.a.a(getUrl, "identifier", identifier);
        
        String verifiedMsg = "Trying to retreive user: " + getUrl;
        
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET, getUrl,
                (HttpEntity) null, (com.galvera.Galvera.communication.b.m) new i(create_user, identifier));
    }

    // Notifies login listeners of an error, or of the login when exception is null
    private static void b(Exception exception) {
    	synchronized (a_3)
		{
	        ListIterator listeners = a_3.listIterator();

	        do {
	            if(!listeners.hasNext())
	                break;

	            n listener = (n)listeners.next();
	            
	            // A null exception means success. On either path the listener's return value
	            // decides whether it is removed.
	            if(exception != null) {
	                if(listener.onError(exception))
	                    listeners.remove();
	            } else if(listener.onLogin(c))
	                listeners.remove();
	        } while(true);
		}
    }

    // Checks the verification of the device identifier
    public static void f() {
        String identifier = com.galvera.Galvera.d.d.a();
        
        String getUrl = com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.f.a.a("kGalveraAppAPIURLKey"), "verified");
        getUrl = com.galvera.Galvera.communication.b.a.a(getUrl, "identifier", identifier);
        
        String verifiedMsg = "Trying to retreive user: " + getUrl;
        
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET, getUrl,
                (HttpEntity) null, (com.galvera.Galvera.communication.b.m) new h());
    }

    // Stores the account data on the device
    public static void g() {
        String data = "";
        
        // When logged out, "" is persisted, which a() treats as no account.
        if(c())
            data = c.a().toString();

        String persistMsg = "Persisting account data to device: " + data;

        SharedPreferences prefs = com.galvera.Galvera.communication.g.b().getSharedPreferences("EpAccountPrefsFile", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("data", data);
        // commit() writes synchronously before returning.
        editor.commit();
    }

    static void access$3000(Exception exception) {
        b(exception);
    }

    // Fetches the user for the given access token
    static void access$3100(String token, List scopes) {
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET,
                com.galvera.Galvera.communication.b.a.a("/me", "access_token", token), (HttpEntity) null,
                (com.galvera.Galvera.communication.b.m) new j(token, scopes));
    }

    // Requests an access token with the password grant
    static void access$3200(String identifier, String token) {
        JSONObject params = new JSONObject();
        
        try {
            // The device identifier is the username, and the token from the lookup response is the
            // password.
            params.put("grant_type", "password");
            params.put("username", identifier);
            params.put("password", token);
            params.put("client_id", com.galvera.Galvera.f.b.a);
            params.put("client_secret", com.galvera.Galvera.f.b.b);
        } catch(JSONException e) { }
        
        String url = com.galvera.Galvera.f.a.a("kGalveraAccessTokenURLKey");
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.POST, url, params, new d());
    }

    static void access$3400(String identifier) {
        // Creation is disabled, so the lookup after creating a user cannot create another one.
        a(identifier, false);
    }

    // Opens the flow that adds a connection to the given service
    static void access$3500(String service, p listener) {
        Intent intent = com.galvera.Galvera.view.g.a(com.galvera.Galvera.view.j.ADD_CONNECTION);
        intent.putExtra("service", service);
        // A fixed redirect URI, unlike authentication, which uses the configured one.
        intent.putExtra("redirect_uri", "x-galvera://connection");
        com.galvera.Galvera.view.g.a(intent, new e(listener, service));
    }

    // Creates a user for the given identifier
    static void access$3600(String identifier) {
        JSONObject params = new JSONObject();
        
        try {
            params.put("identifier", identifier);
        } catch(JSONException e) { }
        
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.POST, "/users", params, new f(identifier));
    }
}
