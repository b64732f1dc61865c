// Stand-in for the adPOPcorn ad server (not to be had here): a small local HTTP server on 127.0.0.1
// answering the SDK's requests from its own in-memory media keys, campaigns and pending rewards, and
// serving the images put into it; and PlusLock's requests (activation, reward history, lock-screen
// contents, app details, video rewards). AdPopcornConfig.serverUrl points the SDK at it.
package com.igaworks.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {
    static final String SERVICE = "/ap/v3/sdk/media/mediaservice.svc/";
    static final String PLUSLOCK = "/ap/v3/sdk/pluslock/";
    static final int PAGE_SIZE = 10;

    final HttpServer server;
    final Map<String, String> secrets = new HashMap<String, String>();
    final List<JSONObject> campaigns = new ArrayList<JSONObject>();
    final Map<String, List<JSONObject>> pendingRewards = new HashMap<String, List<JSONObject>>();
    final Map<String, byte[]> images = new HashMap<String, byte[]>();
    final List<JSONObject> lockContents = new ArrayList<JSONObject>();
    final Map<String, JSONObject> appDetails = new HashMap<String, JSONObject>();
    final Map<String, Integer> points = new HashMap<String, Integer>();
    final List<String> rewardedVideos = new ArrayList<String>();
    /** PlusLock's test mode, as activation answers it. */
    public boolean testMode;
    /** The decoded query of each request, in order. */
    public final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addMedia(String mediaKey, String secretKey) {
        secrets.put(mediaKey, secretKey);
    }

    /** A campaign: Title, Description, RewardPoint, ActionType, ImageUrl, Type, AdvId, CampaignKey, InHouse... */
    public synchronized void addCampaign(JSONObject campaign) {
        campaigns.add(campaign);
    }

    /** A reward waiting for the user usn: RTID, CampaignKey, CampaignTitle, ItemName, Quantity. */
    public synchronized void addPendingReward(String usn, JSONObject reward) {
        pendingRewards.computeIfAbsent(usn, k -> new ArrayList<JSONObject>()).add(reward);
    }

    /** A lock-screen content: ContentsKey, ImageURL, RedirectURL, RewardCampaignInfo {Type, PackageName, Auth, ...}. */
    public synchronized void addLockContent(JSONObject content) {
        lockContents.add(content);
    }

    /** The details of a content's app: Name, Desc, VideoURL, IconImageURL, ADType, ... */
    public synchronized void putAppDetail(String contentsKey, JSONObject detail) {
        appDetails.put(contentsKey, detail);
    }

    public synchronized void addPoints(String usn, int amount) {
        points.merge(usn, amount, Integer::sum);
    }

    public synchronized void putImage(String path, byte[] png) {
        images.put(path, png);
    }

    public synchronized List<JSONObject> pendingRewards(String usn) {
        return new ArrayList<JSONObject>(pendingRewards.getOrDefault(usn, new ArrayList<JSONObject>()));
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (images.containsKey(path)) {
            send(exchange, 200, images.get(path));
            return;
        }
        try {
            if (path.startsWith(PLUSLOCK)) {
                send(exchange, 200, plusLock(path.substring(PLUSLOCK.length()), form(exchange)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> q = decode(form(exchange).get("q"));
            received.add(q);
            String call = path.startsWith(SERVICE) ? path.substring(SERVICE.length()) : path;
            String media = q.get("media_key");
            JSONObject answer;
            if (media == null || !secrets.containsKey(media)) {
                answer = result(false, 100, "unknown media key");
            } else if (call.equals("OffersBEQ")) {
                int page = Integer.parseInt(q.getOrDefault("page_idx", "1"));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(campaigns.size(), page * PAGE_SIZE); i++) list.put(campaigns.get(i));
                answer = result(true, 1, "success").put("Campaigns", list);
            } else if (call.equals("InhousePromotingOffersBEQ") || call.equals("AppointedCampaignBEQ")) {
                JSONArray list = new JSONArray();
                for (JSONObject campaign : campaigns) {
                    if (call.startsWith("Inhouse") ? campaign.optBoolean("InHouse")
                            : campaign.optString("CampaignKey").equals(q.get("campaign_key"))) list.put(campaign);
                }
                answer = result(true, list.length() > 0 ? 1 : 404, list.length() > 0 ? "success" : "no campaign").put("Campaigns", list);
            } else if (call.equals("GetPendingClientReward") || call.equals("CompletePendingClientReward")) {
                String usn = q.get("usn");
                String signed = media + usn + q.get("cv") + (call.startsWith("Complete") ? q.get("rkey") : "");
                if (!hmacMd5(secrets.get(media), signed).equals(q.get("sign"))) {
                    answer = result(false, 200, "invalid signature");
                } else if (call.startsWith("Get")) {
                    answer = result(true, 1, "success").put("PendingRewards", new JSONArray(pendingRewards(usn)));
                } else {
                    List<JSONObject> rewards = pendingRewards.getOrDefault(usn, new ArrayList<JSONObject>());
                    boolean removed = rewards.removeIf(r -> r.optString("RTID").equals(q.get("rkey")));
                    answer = result(removed, removed ? 1 : 404, removed ? "completed" : "no such reward");
                }
            } else {
                send(exchange, 404, "{\"Result\":false}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 400, ("{\"Result\":false,\"ResultMsg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    String plusLock(String call, Map<String, String> p) throws Exception {
        if (call.equals("CheckVideoReward")) {
            for (JSONObject content : lockContents) {
                String key = content.optString("ContentsKey");
                if (!key.equals(p.get("authkey"))) continue;
                String auth = new JSONObject(content.optString("RewardCampaignInfo", "{}")).optString("Auth");
                if (!hmacMd5(auth, key).equals(p.get("sign"))) return result(false, 300, "invalid signature").toString();
                if (rewardedVideos.contains(key)) return result(false, 999, "daily reward cap reached").toString();
                rewardedVideos.add(key);
                return result(true, 2000, "rewarded").toString();
            }
            return result(false, 404, "no such content").toString();
        }
        if (!secrets.containsKey(p.get("media_key"))) return result(false, 100, "unknown media key").toString();
        String usn = p.get("usn");
        if (call.equals("Activate")) return result(true, 1, "success").put("IsTest", testMode).toString();
        if (call.equals("GetRewardHistory")) {
            int point = points.getOrDefault(usn, 0);
            return result(true, 1, "success").put("Point", String.valueOf(point)).put("Unit", "P")
                    .put("Gauge", point % 100).put("HasGauge", true).toString();
        }
        if (call.equals("GetContents")) return new JSONArray(lockContents).toString();
        if (call.equals("GetAppDetail") && appDetails.containsKey(p.get("contents_key"))) return appDetails.get(p.get("contents_key")).toString();
        return result(false, 404, "not found").toString();
    }

    static JSONObject result(boolean ok, int code, String message) throws JSONException {
        return new JSONObject().put("Result", ok).put("ResultCode", code).put("ResultMsg", message);
    }

    /** The parameters of the URL query and of a form body together. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<String, String>();
        // A '+' in the URL query is itself (the SDK's Base64 q); in a form body it stands for a space.
        for (String pair : ((query == null ? "" : query.replace("+", "%2B")) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && eq < pair.length() - 1) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The SDK's q: Base64 of "key=value&..." (values as the SDK wrote them). */
    public static Map<String, String> decode(String q) {
        Map<String, String> params = new HashMap<String, String>();
        if (q == null) return params;
        for (String pair : new String(Base64.getDecoder().decode(q), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return params;
    }

    static String hmacMd5(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
