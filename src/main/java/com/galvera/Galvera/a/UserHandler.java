/*
 * Final login step. Builds the account from the /me answer, the token and the scopes, then calls
 * c.a, which stores it, notifies the login listeners and persists it.
 */
package com.galvera.Galvera.a;

import com.galvera.Galvera.c.v;

import java.util.List;

import org.json.JSONObject;

// Handles the /me response and sets the account
final class UserHandler implements com.galvera.Galvera.communication.b.l
{
    final String token;
    final List scopes;
    
    UserHandler(String token, List scopes)
    {
        this.token = token;
        this.scopes = scopes;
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
        a account = new a(new v((JSONObject)obj), token, scopes);
        c.account = account;
        c.a(account);
    }
}
