package com.galvera.Galvera.communication.b;

// Answer callback, called on the main thread: bytes received, an error, or the answer
public interface m
{
    void a(long length);

    void a(Exception exception);

    void a(Object answer);
}
