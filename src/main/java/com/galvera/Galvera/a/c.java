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
    private static ArrayList loginListeners = new ArrayList(), logoutListeners = new ArrayList();
    // Current account, null when logged out
    static a account;

    // Adds a login listener
    public static void a(n listener) {
        // A listener stays registered until one of its callbacks returns true (see
        // notifyLoginListeners).
        loginListeners.add(listener);
    }

    // Adds a logout listener
    public static void a(o listener) {
        logoutListeners.add(listener);
    }
    
    // Starts the authentication flow unless already logged in
    public static void c(n listener) {
        // When already logged in, the listener is called at once and is not registered.
        if(account != null) {
            listener.onLogin(account);
            return;
        }
        
        // Registered before the flow starts, so the result handled by AuthScreenResult reaches it through
        // notifyLoginListeners.
        a(listener);
        Intent intent = com.galvera.Galvera.view.g.a(com.galvera.Galvera.view.j.AUTH);
        intent.putExtra("client_secret", com.galvera.Galvera.f.b.b);
        intent.putExtra("client_id", com.galvera.Galvera.f.b.a);
        intent.putExtra("redirect_uri", com.galvera.Galvera.f.b.c);
        
        com.galvera.Galvera.view.g.a(intent, new AuthScreenResult());
    }

    // Checks whether the account has a connection to the given service
    public static void a(String service, p listener) {
        // Not logged in: LoginThenConnection comes back here once the login is done.
        if(!c()) {
        	c(new LoginThenConnection(service, listener));
        	return;
        }
        
        // The response is handled by ConnectionsHandler, which opens the add-connection flow if the service is not
        // among the connections.
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET, "/me/connections",
                (HttpEntity) null, new ConnectionsHandler(service, listener));
    }
    
    public static a b() {
        return account;
    }

    // Sets the account, notifies login listeners and persists it
    public static void a(a account) {
        // Set before notifying, so onLogin receives the new account; persisted afterwards.
        c.account = account;
        notifyLoginListeners(null);
        g();
    }

    public static boolean c() {
        return account != null;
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
            account = new a(json);
            // Notifies any login listeners registered before loading.
            notifyLoginListeners(null);
        } catch(JSONException e) {
            // Unparsable data leaves the state logged out; the stored value is not cleared.
            account = null;
        }
    }

    // Logs in with the device identifier unless already logged in
    public static void a(boolean create_user, n listener)
    {
        if(account != null) {
            listener.onLogin(account);
            return;
        }

        a(listener);
        // Chain: lookup (UserLookupHandler), then either create (UserCreatedHandler) and look up
        // again, or password grant (TokenHandler), then /me (UserHandler), then a(account).
        lookUpUser(com.galvera.Galvera.d.d.a(), create_user);
    }

    // Clears the account and cookies, then notifies logout listeners
    public static void d() {
        a user = account;
        
        // Cleared and persisted before listeners run, so a listener calling c() sees the
        // logged-out state. Listeners get the previous account.
        account = null;
        g();
        CookieManager.getInstance().removeAllCookie();

        synchronized(logoutListeners) {
            ListIterator listeners = logoutListeners.listIterator();
            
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
        loginListeners.remove(listener);
    }

    // Removes a logout listener
    public static void b(o listener) {
        logoutListeners.remove(listener);
    }
    
    // Resets the verification of the device identifier
    public static void e() {
        String identifier = com.galvera.Galvera.d.d.a();
        
        String getUrl = com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.f.a.a("kGalveraAppAPIURLKey"), "connect/verify/reset");
        getUrl = com.galvera.Galvera.communication.b.a.a(getUrl, "identifier", identifier);
        
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET, getUrl,
                (HttpEntity) null, new VerificationResetHandler());
    }
    
    // Looks up the user by identifier, optionally creating it
    private static void lookUpUser(String identifier, boolean create_user) {
        String getUrl = com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.f.a.a("kGalveraAppAPIURLKey"), "verified");
        getUrl = com.galvera.Galvera.communication.b.a.a(getUrl, "identifier", identifier);
        
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET, getUrl,
                (HttpEntity) null, new UserLookupHandler(create_user, identifier));
    }

    // Notifies login listeners of an error, or of the login when exception is null
    private static void notifyLoginListeners(Exception exception) {
    	synchronized (loginListeners)
		{
	        ListIterator listeners = loginListeners.listIterator();

	        do {
	            if(!listeners.hasNext())
	                break;

	            n listener = (n)listeners.next();
	            
	            // A null exception means success. On either path the listener's return value
	            // decides whether it is removed.
	            if(exception != null) {
	                if(listener.onError(exception))
	                    listeners.remove();
	            } else if(listener.onLogin(account))
	                listeners.remove();
	        } while(true);
		}
    }

    // Checks the verification of the device identifier
    public static void f() {
        String identifier = com.galvera.Galvera.d.d.a();
        
        String getUrl = com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.f.a.a("kGalveraAppAPIURLKey"), "verified");
        getUrl = com.galvera.Galvera.communication.b.a.a(getUrl, "identifier", identifier);
        
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET, getUrl,
                (HttpEntity) null, new VerificationHandler());
    }

    // Stores the account data on the device
    public static void g() {
        String data = "";
        
        // When logged out, "" is persisted, which a() treats as no account.
        if(c())
            data = account.a().toString();

        SharedPreferences prefs = com.galvera.Galvera.communication.g.b().getSharedPreferences("EpAccountPrefsFile", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("data", data);
        // commit() writes synchronously before returning.
        editor.commit();
    }

    static void notifyLogin(Exception exception) {
        notifyLoginListeners(exception);
    }

    // Fetches the user for the given access token
    static void fetchUser(String token, List scopes) {
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.GET,
                com.galvera.Galvera.communication.b.a.a("/me", "access_token", token), (HttpEntity) null,
                new UserHandler(token, scopes));
    }

    // Requests an access token with the password grant
    static void requestToken(String identifier, String token) {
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
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.POST, url, params, new TokenHandler());
    }

    static void lookUpCreatedUser(String identifier) {
        // Creation is disabled, so the lookup after creating a user cannot create another one.
        lookUpUser(identifier, false);
    }

    // Opens the flow that adds a connection to the given service
    static void openAddConnection(String service, p listener) {
        Intent intent = com.galvera.Galvera.view.g.a(com.galvera.Galvera.view.j.ADD_CONNECTION);
        intent.putExtra("service", service);
        // A fixed redirect URI, unlike authentication, which uses the configured one.
        intent.putExtra("redirect_uri", "x-galvera://connection");
        com.galvera.Galvera.view.g.a(intent, new ConnectionScreenResult(listener, service));
    }

    // Creates a user for the given identifier
    static void createUser(String identifier) {
        JSONObject params = new JSONObject();
        
        try {
            params.put("identifier", identifier);
        } catch(JSONException e) { }
        
        com.galvera.Galvera.communication.b.a.a(com.galvera.Galvera.communication.b.e.POST, "/users", params, new UserCreatedHandler(identifier));
    }
}
