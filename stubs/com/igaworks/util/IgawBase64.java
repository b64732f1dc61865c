// Replacement for the IGAWorks common library's Base64 (served by no registry): standard Base64 of
// the UTF-8 text, on one line.
package com.igaworks.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class IgawBase64 {
    public static String encodeString(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
