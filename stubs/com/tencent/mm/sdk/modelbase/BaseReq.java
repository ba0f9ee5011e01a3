// Stand-in for the WeChat SDK's request base: a transaction id and a request type.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
