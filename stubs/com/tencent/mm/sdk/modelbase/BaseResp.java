// Stand-in for the WeChat SDK's response base: error code, error text and transaction id.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
