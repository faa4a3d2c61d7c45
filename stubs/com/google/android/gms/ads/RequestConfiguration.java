// Stand-in for Google Mobile Ads' RequestConfiguration (play-services-ads, not served here): the
// builder the app calls to set its test device ids, which the stand-in's ads do not need.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    public static class Builder {

        /**
         * Drops the ids, which the SDK keeps in the built configuration.
         */
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
