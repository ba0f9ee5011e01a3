// Stand-in for the Weibo SDK's single-message share request (obfuscated name): a the
// transaction, b the message.
package com.sina.weibo.sdk.api.a;

public class g {
    public String a;
    public com.sina.weibo.sdk.api.a_2 b;
}
