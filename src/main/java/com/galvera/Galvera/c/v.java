package com.galvera.Galvera.c;

import org.json.JSONObject;

// A user as the API returns it
public final class v
{
    public final JSONObject a;

    public v(JSONObject json)
    {
        a = json;
    }
}
