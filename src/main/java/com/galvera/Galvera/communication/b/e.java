package com.galvera.Galvera.communication.b;

// HTTP methods
public enum e
{
    GET, POST
}
