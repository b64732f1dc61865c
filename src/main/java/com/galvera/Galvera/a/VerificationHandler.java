package com.galvera.Galvera.a;

import org.json.JSONObject;

// Handles the verification check: a verified device is reported to the login listeners
final class VerificationHandler implements com.galvera.Galvera.communication.b.l
{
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
        // optBoolean gives false for a missing or unreadable flag. An unverified result notifies
        // nobody, so the listeners keep waiting.
        if(((JSONObject)obj).optBoolean("verified"))
            c.notifyLogin(null);
    }
}
