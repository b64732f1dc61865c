/*
 * Picks the next login step from the lookup answer's verified and found flags, using the create
 * flag that was fixed when the lookup started.
 */
package com.galvera.Galvera.a;

import org.json.JSONObject;

// Handles the user lookup response
final class UserLookupHandler implements com.galvera.Galvera.communication.b.l
{
    final boolean create;
    final String identifier;
    
    UserLookupHandler(boolean create, String identifier)
    {
        this.create = create;
        this.identifier = identifier;
    }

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
            boolean has_verified = false;
            boolean has_found = false;
            // A missing flag counts as false.
            if(json.has("verified") && json.getBoolean("verified")) {
                has_verified = true;
            }
            
            if(json.has("found") && json.getBoolean("found")) {
                has_found = true;
            }
            
            // For example, found false and verified false with create true creates the user. Found
            // true and verified false requests a password-grant token, using the answer's token as
            // the password.
            if(!has_verified && !has_found && create) {
                c.createUser(identifier);
            } else if(has_found && !has_verified) {
                String token = json.getString("token");
                c.requestToken(identifier, token);
            } else
            c.notifyLogin(null);
        }
        catch(Exception e)
        {
            c.notifyLogin(e);
        }
    }
}
