// Stand-in for the Huawei Mobile Services push API that a client is built with.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;

public final class HuaweiPush {
    public static final Api<Void> PUSH_API = new Api<>("HuaweiPush.API");

    private HuaweiPush() {
    }
}
