package com.galvera.Galvera.a;

// Login listener; returning true removes it
public interface n
{
    boolean onLogin(a account);

    /**
     * Called instead of onLogin when the login fails; the same removal rule applies.
     */
    boolean onError(Exception exception);
}
