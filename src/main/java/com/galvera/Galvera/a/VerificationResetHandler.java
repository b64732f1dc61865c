package com.galvera.Galvera.a;

// Handles the verification reset: only failures are reported, to the login listeners
final class VerificationResetHandler implements com.galvera.Galvera.communication.b.l
{
    /**
     * The received length and the answer are dropped; only an error is passed on, to
     * c.notifyLogin.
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
    }
}
