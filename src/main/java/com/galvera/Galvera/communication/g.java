/*
 * Keeps the application context given to a, which b returns; b returns null before a is called.
 */
package com.galvera.Galvera.communication;

import android.content.Context;

// The application context
public final class g
{
    private static Context context;

    public static void a(Context context)
    {
        g.context = context.getApplicationContext();
    }

    public static Context b()
    {
        return context;
    }
}
