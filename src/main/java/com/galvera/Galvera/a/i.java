package com.galvera.Galvera.a;

import org.json.JSONObject;

// Handles the user lookup response
final class i implements com.galvera.Galvera.communication.b.l
{
    final boolean a;
    final String b;
    
    i(boolean create, String identifier)
    {
        a = create;
        b = identifier;
    }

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
            boolean has_verified = false;
            boolean has_found = false;
            if(jsonobject.has("verified") && jsonobject.getBoolean("verified")) {
                has_verified = true;
            }
            
            if(jsonobject.has("found") && jsonobject.getBoolean("found")) {
                has_found = true;
            }
            
            // Nothing found and creation allowed: create the user. Found but not verified: log in
            // with the returned token. Anything else, including verified, reports success with the
            // current account, which may be null.
            if(!has_verified && !has_found && a) {
                c.access$3600(b);
            } else if(has_found && !has_verified) {
                // A missing "token" throws and is reported as an error.
                String token = jsonobject.getString("token");
                c.access$3200(b, token);
            } else
            c.access$3000(null);
        }
        catch(Exception e)
        {
            c.access$3000(e);
        }
    }
}
