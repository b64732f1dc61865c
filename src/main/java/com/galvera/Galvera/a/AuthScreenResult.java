/*
 * Turns the auth screen's result code into the next login step. Code 2 reads the "data" extra as
 * JSON and hands its access token and scopes to c.fetchUser, as TokenHandler does. Codes 0 and 1,
 * and any failure while parsing, end the login through c.notifyLogin.
 */
package com.galvera.Galvera.a;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.bb;

import java.util.ArrayList;

import org.json.JSONObject;

// Handles the result of the authentication flow
final class AuthScreenResult implements bb
{
    @Override
    public final void a(int result, Intent intent, Bundle bundle)
    {
        switch(result)
        {
            case 2:
	        {
	        	String data = bundle.getString("data");
		        
		        try
		        {
			        JSONObject json = new JSONObject(data);
			        String token = json.getString("access_token");
			        ArrayList permissions = new ArrayList();
			        // The scope string is split on commas, so "basic,email" gives a list of two
			        // scopes.
			        for(String scope : json.getString("scope").split(","))
			            permissions.add(scope);

			        // Continues the login by fetching /me with the token, as TokenHandler does.
			        c.fetchUser(token, permissions);
		        }
		        catch(Exception e)
		        {
		        	// A bad JSON string or a missing access_token or scope key lands here and is
		        	// passed to the login listeners as an error.
		        	e.printStackTrace();
			        c.notifyLogin(e);
		        }

		        return;
	        }

            case 0:
	        {
	            c.notifyLogin(new Exception("Auth canceled"));
	            return;
	        }

            case 1:
            {
                c.notifyLogin(new Exception("Auth failed, invalid clientId/secret/redirectUri?"));
                return;
            }

            // Any other code is ignored, so registered login listeners get no callback.
            default: return;
            
        }
    }
}
