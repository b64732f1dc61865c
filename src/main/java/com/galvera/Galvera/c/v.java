package com.galvera.Galvera.c;

import org.json.JSONObject;

// A user as the API returns it
public final class v
{
    /**
     * The API's JSON as received; a.a() persists this object under "user".
     */
    public final JSONObject json;

    public v(JSONObject json)
    {
        this.json = json;
    }
}
