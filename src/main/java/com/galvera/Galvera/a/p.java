package com.galvera.Galvera.a;

// Connection callback: the connection exists (or was added), or it failed
public interface p
{
    void a();

    /**
     * Called instead of a() when the connection cannot be made.
     */
    void a(Exception exception);
}
