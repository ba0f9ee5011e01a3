// Stand-in for the Weibo SDK's multi-message share request (obfuscated name): a the
// transaction, b the message.
package com.sina.weibo.sdk.api.a;

public class i {
    public String a;
    public com.sina.weibo.sdk.api.b_2 b;
}
