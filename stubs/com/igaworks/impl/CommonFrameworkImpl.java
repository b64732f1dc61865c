// Stand-in for the IGAWorks common tracking framework (served by no registry; its tracking server
// is not to be had here): it logs each event and start it is given (tag "IgawCommonFramework").
package com.igaworks.impl;

import android.content.Context;
import android.util.Log;

public class CommonFrameworkImpl {
    public void custom(String category, String event, String version) {
        Log.i("IgawCommonFramework", "custom event " + category + "/" + event + " (" + version + ")");
    }

    public void startApplication(Context context) {
        Log.i("IgawCommonFramework", "startApplication " + context.getPackageName());
    }
}
