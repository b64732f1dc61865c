package com.galvera.Galvera.a;

import com.galvera.Galvera.c.v;

import java.util.List;

import org.json.JSONObject;

// Handles the /me response and sets the account
final class j implements com.galvera.Galvera.communication.b.l
{
    final String a;
    final List b;
    
    j(String token, List scopes)
    {
        a = token;
        b = scopes;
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
        a account = new a(new v(jsonobject), a, b);
        // Also set inside c.a(account), which additionally notifies listeners and persists the
        // account.
        c.c = account;
        c.a(account);
    }
}
