package com.galvera.Galvera.a;

import java.util.ArrayList;

import org.json.JSONObject;

// Handles the access token response
final class d implements com.galvera.Galvera.communication.b.l
{
	@Override
	public final void a(long l)
	{
	}

	@Override
	public final void a(Exception exception)
	{
		c.access$3000(exception);
	}

	@Override
	public final void a(Object obj)
	{
		JSONObject jsonobject = (JSONObject)obj;
        try
        {
            String token = jsonobject.getString("access_token");
            // A missing "scope" throws and is reported as an error even when a token is present.
            // For example, "a,b" splits into ["a","b"].
            String scopes[] = jsonobject.getString("scope").split(",");
            ArrayList permissions = new ArrayList();
            String scopeList[] = scopes;
            int count = scopeList.length;
            for(int index = 0; index < count; index++) {
                String perm = scopeList[index];
                permissions.add(perm);
            }

            // Next step: fetch /me with this token.
            c.access$3100(token, permissions);
        }
        catch(Exception e)
        {
            c.access$3000(e);
        }
	}
}
