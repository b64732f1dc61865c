package com.galvera.Galvera.f;

import java.util.HashMap;

// Settings by key, such as "kGalveraAppAPIURLKey" and "kGalveraAccessTokenURLKey"
public final class a
{
    private static final HashMap a = new HashMap();

    public static void a(String key, String value)
    {
        a.put(key, value);
    }

    public static String a(String key)
    {
        return (String)a.get(key);
    }
}
