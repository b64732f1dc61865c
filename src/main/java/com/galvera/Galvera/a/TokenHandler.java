/*
 * Takes the token endpoint's JSON answer and passes the access token and the comma-split scopes to
 * c.fetchUser. Request errors and parse failures both end the login through c.notifyLogin.
 */
package com.galvera.Galvera.a;

import java.util.ArrayList;

import org.json.JSONObject;

// Handles the access token response
final class TokenHandler implements com.galvera.Galvera.communication.b.l
{
	/**
	 * Progress in bytes is ignored.
	 */
	@Override
	public final void a(long l)
	{
	}

	@Override
	public final void a(Exception exception)
	{
		c.notifyLogin(exception);
	}

	@Override
	public final void a(Object obj)
	{
		JSONObject json = (JSONObject)obj;
        try
        {
            String token = json.getString("access_token");
            ArrayList permissions = new ArrayList();
            for(String scope : json.getString("scope").split(","))
                permissions.add(scope);

            c.fetchUser(token, permissions);
        }
        catch(Exception e)
        {
            c.notifyLogin(e);
        }
	}
}
