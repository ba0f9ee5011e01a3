// Stand-in for the Weibo SDK's share response: errCode the error code, errMsg the message.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
