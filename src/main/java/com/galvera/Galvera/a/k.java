package com.galvera.Galvera.a;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.bb;

import java.util.ArrayList;

import org.json.JSONObject;

// Handles the result of the authentication flow
final class k implements bb
{
    @Override
    public final void a(int result, Intent intent, Bundle bundle)
    {
        switch(result)
        {
            // 2 is success with the token JSON under "data". 0 is canceled and 1 is failed. Any
            // other code leaves login listeners waiting.
            case 2:
	        {
	        	String data = bundle.getString("data");
		        
		        try
		        {
			        JSONObject json = new JSONObject(data);
			        String token = json.getString("access_token");
			        // A missing "scope" fails the whole login even when a token was returned. For
			        // example, "a,b" splits into ["a","b"].
			        String scopes[] = json.getString("scope").split(",");
			        ArrayList permissions = new ArrayList();
			        String scopeList[] = scopes;
			        int count = scopeList.length;
			        for(int index = 0; index < count; index++) {
			            String scope = scopeList[index];
			            permissions.add(scope);
			        }

			        // Continues the login by fetching /me with the token, as d does.
			        c.access$3100(token, permissions);
		        }
		        catch(Exception e)
		        {
		        	e.printStackTrace();
			        // Any parse failure, including a missing "data", reaches the login listeners
			        // as an error.
			        c.access$3000(e);
		        }

		        return;
	        }

            case 0:
	        {
	            Exception e = new Exception("Auth canceled");
	            c.access$3000(e);
	            return;
	        }

            case 1:
            {
                Exception e = new Exception("Auth failed, invalid clientId/secret/redirectUri?");
                c.access$3000(e);
                return;
            }

            default: return;
            
        }
    }
}
