package com.galvera.Galvera.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Handles the connections list; adds the connection if it is missing
final class ConnectionsHandler implements com.galvera.Galvera.communication.b.k
{
	final String service;
    final p callback;
    
    ConnectionsHandler(String service, p callback)
    {
        this.service = service;
        this.callback = callback;
    }

    /**
     * The long notification is ignored.
     */
    @Override
    public final void a(long l)
    {
    }
    
    @Override
    public final void a(Exception exception)
    {
        // A failed request reaches the same callback that hears success.
        callback.a(exception);
    }
    
    @Override
    public final void a(Object obj)
    {
        // A response that is not a JSONArray throws ClassCastException here, and the callback
        // hears nothing.
        JSONArray connections = (JSONArray)obj;
        boolean has_connection = false;
        // Entries that are not objects or lack "service" are skipped. Matching ignores case, so
        // "Abc" matches "abc". The first match stops the scan.
        for(int i = 0; i < connections.length(); i++)
        {
            JSONObject connection = connections.optJSONObject(i);
            if(connection != null && connection.has("service"))
            {
	            try {
	            	if(connection.getString("service").equalsIgnoreCase(service))
	                {
	                    has_connection = true;
	                    break;
	                }
	            } catch (JSONException e) {
	            	// A service value that cannot be read is skipped, and the scan goes on.
	            	e.printStackTrace();
				}
            }
        }
        
        // If the connection exists, the callback is called with no arguments. Otherwise the
        // add-connection flow is opened and its result goes to ConnectionScreenResult.
        if(has_connection)
        {
	        callback.a();
        } else
        {
            // The same callback receives the outcome of the add-connection flow.
            c.openAddConnection(service, callback);
        }
    }
}
