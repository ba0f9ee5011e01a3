// Stand-in for the Weibo SDK's single-object message; mediaObject is the one object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
