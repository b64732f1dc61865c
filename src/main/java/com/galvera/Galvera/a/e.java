package com.galvera.Galvera.a;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.bb;

// Handles the result of the add-connection flow
final class e implements bb
{
    final p a;
    final String b;
    
    e(p callback, String service)
    {
        a = callback;
        b = service;
    }

    @Override
    public final void a(int result, Intent intent, Bundle extras)
    {
        // 2 is success, 0 is canceled, 1 is failed. Any other code returns without calling the
        // callback.
        switch(result)
        {
            case 2:
	        {
	            p cb = a;
		        a acc = c.c;
		        String service = b;
		        // Success calls the callback with no arguments; the locals above are not passed
		        // on.
		        cb.a();
		        return;
	        }

            case 0:
	        {
	            Exception e = new Exception("Auth canceled");
	            a.a(e);
	            return;
	        }

            case 1:
            {
                Exception e = new Exception("Auth failed, invalid clientId/secret/redirectUri?");
                a.a(e);
                return;
            }

            default: return;
            
        }
    }
}
