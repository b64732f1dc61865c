package com.galvera.Galvera.communication;

import android.content.Context;

// The application context
public final class g
{
    private static Context a;

    public static void a(Context context)
    {
        a = context.getApplicationContext();
    }

    public static Context b()
    {
        return a;
    }
}
