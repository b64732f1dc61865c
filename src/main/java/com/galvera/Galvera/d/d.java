/*
 * Returns the device's Android ID, read through the content resolver of the context returned by
 * communication.g.b().
 */
package com.galvera.Galvera.d;

import android.provider.Settings;

// The device identifier
public final class d
{
    public static String a()
    {
        return Settings.Secure.getString(com.galvera.Galvera.communication.g.b().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
