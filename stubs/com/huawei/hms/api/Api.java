// Stand-in for a Huawei Mobile Services API that a client is built with, such as push.
package com.huawei.hms.api;

public final class Api<O> {
    public Api(String name) {
    }
}
