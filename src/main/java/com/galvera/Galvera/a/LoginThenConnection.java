/*
 * After a successful login, passes the stored service and callback on to c.a; a login error goes
 * to the callback instead. Both handlers return true.
 */
package com.galvera.Galvera.a;

// Logs in first, then goes on to the connection check
final class LoginThenConnection implements n
{
    final String service;
    final p callback;

    LoginThenConnection(String service, p callback)
    {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final boolean onLogin(a account)
    {
        c.a(service, callback);
        return true;
    }

    @Override
    public final boolean onError(Exception exception)
    {
        callback.a(exception);
        return true;
    }
}
