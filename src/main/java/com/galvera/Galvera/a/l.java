package com.galvera.Galvera.a;

// Logs in first, then goes on to the connection check
final class l implements n
{
    final String a;
    final p b;

    l(String service, p callback)
    {
        a = service;
        b = callback;
    }

    @Override
    public final boolean onLogin(a account)
    {
        c.a(a, b);
        return true;
    }

    @Override
    public final boolean onError(Exception exception)
    {
        b.a(exception);
        return true;
    }
}
