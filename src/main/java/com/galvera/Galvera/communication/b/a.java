/*
 * Builds request URLs and runs each GET or POST request on a new thread of its own. The response
 * body becomes a JSONArray, a JSONObject or a plain string, depending on the callback's type. A
 * path that starts with "/" is joined to the API URL setting. It also gets the token of the
 * account from c.b() unless the URL already has one. The callback then hears the body length, and
 * then either the answer or the exception.
 */
package com.galvera.Galvera.communication.b;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

// HTTP client of the API. Relative paths are taken from the API URL setting and carry the current
// account's access token; answers reach the callback on the main thread.
public final class a
{
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Joins a base URL and a path
    public static String a(String base, String path)
    {
        // Removes one trailing slash and ensures one leading slash, e.g. base "api/" and path
        // "users" give "api/users".
        if(base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    // Adds a query parameter
    public static String a(String url, String name, String value)
    {
        // The first parameter starts the query with "?", later ones append with "&"; name and
        // value are percent-encoded, but url is used as it is.
        return url + (url.indexOf('?') < 0 ? "?" : "&") + Uri.encode(name) + "=" + Uri.encode(value);
    }

    // Sends the parameters as a JSON body
    public static void a(e method, String url, JSONObject params, m callback)
    {
        a(method, url, new StringEntity(params.toString(), ContentType.APPLICATION_JSON), callback);
    }

    public static void a(final e method, String path, final HttpEntity entity, final m callback)
    {
        String url = path;
        if(path.startsWith("/")) {
            // Only paths starting with "/" get the base URL and token; any other string is used
            // unchanged as a full URL.
            url = a(com.galvera.Galvera.f.a.a("kGalveraAppAPIURLKey"), path);
            com.galvera.Galvera.a.a account = com.galvera.Galvera.a.c.b();
            // A token already in the URL is kept, so a caller can pass its own.
            if(account != null && !url.contains("access_token="))
                url = a(url, "access_token", account.b());
        }
        final String target = url;
        // Each request gets a new thread; nothing here limits how many run at once.
        new Thread() {
            @Override
            public void run()
            {
                Object answer;
                long length = 0;
                try {
                    HttpRequestBase request;
                    if(method == e.POST) {
                        HttpPost post = new HttpPost(target);
                        post.setEntity(entity);
                        request = post;
                    } else
                        request = new HttpGet(target);
                    HttpResponse response = new DefaultHttpClient().execute(request);
                    // A response without an entity counts as an empty body; length counts the
                    // characters of the decoded body, not bytes.
                    String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                    length = body.length();
                    int status = response.getStatusLine().getStatusCode();
                    // Any status outside 200–299 becomes an exception that carries the status and
                    // the body, so the callback's error path receives it.
                    if(status / 100 != 2)
                        throw new Exception("HTTP " + status + ": " + body);
                    // The callback's type chooses the parse: k gets a JSONArray, l a JSONObject,
                    // anything else the raw string; a parse failure is reported as the exception.
                    answer = callback instanceof k ? new JSONArray(body) : callback instanceof l ? new JSONObject(body) : body;
                } catch(Exception exception) {
                    answer = exception;
                }
                final Object result = answer;
                final long received = length;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        // The length is reported first, even on failure, followed by exactly one
                        // of the two answer methods.
                        callback.a(received);
                        if(result instanceof Exception)
                            callback.a((Exception)result);
                        else
                            callback.a(result);
                    }
                });
            }
        }.start();
    }
}
