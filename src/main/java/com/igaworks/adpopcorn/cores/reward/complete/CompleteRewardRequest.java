/*
 * Builds the signed URL that marks a pending client reward as completed. init must run first to
 * supply the media and secret keys; buildUrl then signs the request fields, encodes the query and
 * appends it to the endpoint.
 */
package com.igaworks.adpopcorn.cores.reward.complete;

import android.content.Context;

import com.igaworks.adpopcorn.cores.AdPopcornConfig;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.common.RequestSigner;
import com.igaworks.util.IgawBase64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class CompleteRewardRequest {
    private  String sdkVersion = APUpdateLog.SDK_VERSION;
    private String url = null;
    private String mediaKey = null;
    private String secretKey = null;
    private Context context;


    protected String getEndpoint() {
        return AdPopcornConfig.address("https://api.adpopcorn.com/ap/v3/sdk/media/mediaservice.svc/CompletePendingClientReward?q=");
    }


    public String buildUrl(
            String usn,
            String verificationKey,
            String cv,
            String rtid,
            String adId
    )throws InvalidKeyException, NoSuchAlgorithmException{
        // The signed input is media key, usn, cv and rtid joined without separators, e.g.
        // "m"+"u"+"7"+"r" gives "mu7r"; before init the key is null and the text starts with
        // "null".
        String identifyKey = this.mediaKey + usn + cv + rtid;
        String signature = RequestSigner.sign(this.secretKey, identifyKey);

        String requestStr = String.format("media_key=%s&usn=%s&cv=%s&sign=%s&rkey=%s&version=%s&google_ad_id=%s", mediaKey, usn, cv, signature, rtid, sdkVersion, adId);
        // The whole query, signature included, goes out Base64-encoded after the endpoint; rtid
        // travels as rkey.
        requestStr = IgawBase64.encodeString(requestStr);
        // Also kept in the url field, which is overwritten on each call.
        url = getEndpoint() + requestStr;
        return url;
    }

    public void init(String mediaKey, String secretKey, Context context) {
        this.mediaKey = mediaKey;
        this.secretKey = secretKey;
        this.context = context;
    }
}
