package com.galvera.Galvera.a;

import com.galvera.Galvera.c.v;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The logged-in account: the user, its access token and the granted scopes
public final class a
{
    final v user;
    final String token;
    final List scopes;

    a(v user, String token, List scopes)
    {
        this.user = user;
        this.token = token;
        this.scopes = scopes;
    }

    // Reads an account written by a()
    a(JSONObject json) throws JSONException
    {
        // A fresh ArrayList is passed because the loop below must be able to add the scopes to it.
        this(new v(json.getJSONObject("user")), json.getString("access_token"), new ArrayList());
        JSONArray scopes = json.getJSONArray("scopes");
        for(int index = 0; index < scopes.length(); index++)
            this.scopes.add(scopes.getString(index));
    }

    // The account as JSON, as it is persisted
    public final JSONObject a()
    {
        JSONObject json = new JSONObject();
        try {
            // Stores the user's own JSON, so a round trip gives back the same user object.
            json.put("user", user.json);
            json.put("access_token", token);
            // Scopes are written as a JSON array so the JSON constructor can read them back with
            // getJSONArray.
            json.put("scopes", new JSONArray(scopes));
        } catch(JSONException e) { }
        return json;
    }

    // The access token
    public final String b()
    {
        return token;
    }

    @Override
    public final String toString()
    {
        return a().toString();
    }
}
