/*
 * Launches screen activities and passes each one's result back to the callback given at launch,
 * which is held in one static field.
 */
package com.galvera.Galvera.view;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.bb;

// Opens a screen and hands its result to the caller's callback
public final class g
{
    /**
     * Only one callback is held at a time, so a second launch before the first screen delivers
     * replaces the first caller's callback.
     */
    private static bb callback;

    public static Intent a(j screen)
    {
        Intent intent = new Intent(com.galvera.Galvera.communication.g.b(), a.class);
        intent.putExtra("screen", screen.name());
        return intent;
    }

    public static void a(Intent intent, bb callback)
    {
        g.callback = callback;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        com.galvera.Galvera.communication.g.b().startActivity(intent);
    }

    static void deliver(int result, Intent intent, Bundle extras)
    {
        bb screenCallback = callback;
        // The field is cleared before the call, so each callback is invoked at most once.
        callback = null;
        if(screenCallback != null)
            screenCallback.a(result, intent, extras);
    }
}
