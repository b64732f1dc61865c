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
    final v a;
    final String b;
    final List c;

    a(v user, String token, List scopes)
    {
        a = user;
        b = token;
        c = scopes;
    }

    // Reads an account written by a()
    a(JSONObject json) throws JSONException
    {
        this(new v(json.getJSONObject("user")), json.getString("access_token"), new ArrayList());
        JSONArray scopes = json.getJSONArray("scopes");
        for(int index = 0; index < scopes.length(); index++)
            c.add(scopes.getString(index));
    }

    // The account as JSON, as it is persisted
    public final JSONObject a()
    {
        JSONObject json = new JSONObject();
        try {
            json.put("user", a.a);
            json.put("access_token", b);
            json.put("scopes", new JSONArray(c));
        } catch(JSONException e) { }
        return json;
    }

    // The access token
    public final String b()
    {
        return b;
    }

    @Override
    public final String toString()
    {
        return a().toString();
    }
}
