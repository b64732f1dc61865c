/*
 * Maps the add-connection screen's result code onto the caller's p callback. Code 2 calls its
 * no-argument method, codes 0 and 1 call it with an exception, and other codes do nothing.
 */
package com.galvera.Galvera.a;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.bb;

// Handles the result of the add-connection flow
final class ConnectionScreenResult implements bb
{
    final p callback;
    final String service;
    
    ConnectionScreenResult(p callback, String service)
    {
        this.callback = callback;
        this.service = service;
    }

    @Override
    public final void a(int result, Intent intent, Bundle extras)
    {
        switch(result)
        {
            case 2:
	        {
		        // Success calls the callback with no arguments.
		        callback.a();
		        return;
	        }

            case 0:
	        {
	            callback.a(new Exception("Auth canceled"));
	            return;
	        }

            case 1:
            {
                callback.a(new Exception("Auth failed, invalid clientId/secret/redirectUri?"));
                return;
            }

            // Other codes leave the callback uncalled, so the caller hears nothing back.
            default: return;
            
        }
    }
}
