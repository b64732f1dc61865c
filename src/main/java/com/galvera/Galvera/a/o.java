package com.galvera.Galvera.a;

// Logout listener, given the previous account; returning true removes it
public interface o
{
    /**
     * Returning false keeps this listener for later logouts.
     */
    boolean onLogout(a account);
}
