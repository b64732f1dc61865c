// Stand-in for the IGAWorks common library's advertising-id client (served by no registry): the
// answer type and the callback through which DeviceIDManger hands it on.
package com.igaworks.core;

public class AdvertisingIdClient {
    public interface ADIDCallbackListener {
        void onResult(AdInfo adInfo);
    }

    public static final class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }

        @Override
        public String toString() {
            return "AdInfo{id=" + id + ", limitAdTracking=" + limitAdTrackingEnabled + "}";
        }
    }
}
