// Replacement for the IGAWorks common library's signature check (served by no registry): an app
// passes when the package manager reports a signing certificate for it.
package com.igaworks.dao;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class IgawSignatureManager {
    public static boolean checkSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures != null && info.signatures.length > 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkSignature(Context context, String adId) {
        return checkSignature(context);
    }
}
