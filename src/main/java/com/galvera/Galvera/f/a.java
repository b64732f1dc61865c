package com.galvera.Galvera.f;

import java.util.HashMap;

// Settings by key, such as "kGalveraAppAPIURLKey" and "kGalveraAccessTokenURLKey"
public final class a
{
    private static final HashMap settings = new HashMap();

    public static void a(String key, String value)
    {
        settings.put(key, value);
    }

    public static String a(String key)
    {
        // Returns null for a key never set; the cast assumes that only strings are stored.
        return (String)settings.get(key);
    }
}
