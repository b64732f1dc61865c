package com.galvera.Galvera.f;

// The app's client id, client secret and redirect URI
public final class b
{
    /**
     * Static fields, null until the app assigns them.
     */
    public static String a;
    public static String b;
    public static String c;
}
