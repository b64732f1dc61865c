package com.galvera.Galvera.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Handles the connections list; adds the connection if it is missing
final class m implements com.galvera.Galvera.communication.b.k
{
	final String a;
    final p b;
    
    m(String service, p callback)
    {
        a = service;
        b = callback;
    }

    @Override
    public final void a(long l)
    {
    }
    
    @Override
    public final void a(Exception exception)
    {
        b.a(exception);
    }
    
    @Override
    public final void a(Object obj)
    {
        JSONArray jsonarray = (JSONArray)obj;
        boolean has_connection = false;
        // Entries that are not objects or lack "service" are skipped. Matching ignores case, so
        // "Abc" matches "abc". The first match stops the scan.
        for(int i = 0; i < jsonarray.length(); i++)
        {
            JSONObject connection = jsonarray.optJSONObject(i);
            if(connection != null && connection.has("service"))
            {
	            JSONObject entry = connection;
	            try {
	            	if(entry.getString("service").equalsIgnoreCase(a))
	                {
	                    has_connection = true;
	                    break;
	                }
	            } catch (JSONException e) {
	            	e.printStackTrace();
				}
            }
        }
        
        // If the connection exists, the callback is called with no arguments. Otherwise the
        // add-connection flow is opened and its result goes to e.
        if(has_connection)
        {
            p cb = b;
	        a acc = c.c;
	        String service = a;
	        cb.a();
        } else
        {
            // The same callback receives the outcome of the add-connection flow.
            c.access$3500(a, b);
        }
    }
}
