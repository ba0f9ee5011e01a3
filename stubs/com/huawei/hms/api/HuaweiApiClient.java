// Stand-in for the Huawei Mobile Services client. This device has no HMS Core to connect to, so
// connecting does nothing and no push token comes back.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {
    HuaweiApiClient() {
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient();
        }
    }
}
