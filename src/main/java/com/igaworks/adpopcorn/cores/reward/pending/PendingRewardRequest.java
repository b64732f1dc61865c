package com.igaworks.adpopcorn.cores.reward.pending;

import android.content.Context;

import com.igaworks.adpopcorn.cores.AdPopcornConfig;
import com.igaworks.adpopcorn.cores.request.RequestContext;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.common.RequestSigner;
import com.igaworks.util.IgawBase64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Builds the signed URL that asks for pending rewards. init supplies the keys. buildRequestUrl
 * returns null when no secret key is set.
 */
public class PendingRewardRequest {
    private  String pendingUrl = null;
    private  String sdkVersion = APUpdateLog.SDK_VERSION;
    private String mediaKey = null;
    private String usn = null;
    private String secretKey = null;
    private String siginatureCache = null;
    private String timestampCache = null;
    private String userKey;
    private Context context;
    /**
     * Request call const string
     * @return string URL of pending reward request
     */
    protected String getRequestUrl() {
        return AdPopcornConfig.address("https://api.adpopcorn.com/ap/v3/sdk/media/mediaservice.svc/GetPendingClientReward?q=");
    }

    /**
     * Sets user key
     * @param key User key
     */
    public void setUserKey(String key) {
        this.userKey = key;
    }


    public void init(String mediaKey, String usn,String secretKey,Context context) {
        this.mediaKey = mediaKey;
        this.usn = usn;
        this.secretKey = secretKey;
        this.context = context;
    }

    /**
     * Gets media key
     * @return Media key
     */
    public String getMediaKey() {
        return mediaKey;
    }

    /**
     * Builds request URL with user key, media key and userSN
     * @return bundled URL for request
     */
    public String buildRequestUrl(String adId) throws InvalidKeyException, NoSuchAlgorithmException{
        // The current time in milliseconds since the epoch serves as the user key, the signed
        // value and cv at once, e.g. "1700000000000".
        Date now = new Date();
        java.sql.Timestamp currentTimestamp = new java.sql.Timestamp(now.getTime());

        String timeForkey = Long.toString(currentTimestamp.getTime());
        // This runs before the secret-key check, so the user key is updated even when null is
        // returned.
        this.setUserKey(timeForkey);
        if (getSecretKey() != null) {
            // Published to RequestContext only when a URL is actually built.
            RequestContext.timestamp = timeForkey;
            // Media key, usn and timestamp are joined with no separators. The same timestamp is
            // sent as cv, so both must come from this one value.
            String identifyKey = getMediaKey() + getUsn() + timeForkey;
            String signature = RequestSigner.sign(getSecretKey(), identifyKey);

            String requestStr = String.format("media_key=%s&usn=%s&cv=%s&sign=%s&version=%s&google_ad_id=%s", getMediaKey(), getUsn(), timeForkey, signature,sdkVersion,adId);
            // The whole query is Base64-encoded to form the q parameter.
            requestStr = IgawBase64.encodeString(requestStr);
            pendingUrl = getRequestUrl() + requestStr;
            return pendingUrl;
        }
        else{
            return  null;
        }
    }

    /**
     * Gets user service number from request
     * @return user service number
     */
    public String getUsn() {
        return usn;
    }

    /**
     * Gets secret key of request
     * @return secret key
     */
    public String getSecretKey() {
        return secretKey;
    }
}
