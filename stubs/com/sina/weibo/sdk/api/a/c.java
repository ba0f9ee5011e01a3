// Stand-in for the Weibo SDK's share response (obfuscated name): b the error code, c the message.
package com.sina.weibo.sdk.api.a;

public class c {
    public int b;
    public String c;
}
