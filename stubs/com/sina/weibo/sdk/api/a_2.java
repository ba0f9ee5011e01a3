// Stand-in for the Weibo SDK's single-object message (obfuscated name); a is the one object.
package com.sina.weibo.sdk.api;

public class a_2 {
    public BaseMediaObject a;
}
