// Stand-in for the Weibo SDK's multi-object message (obfuscated name): a text, b image,
// c web page.
package com.sina.weibo.sdk.api;

public class b_2 {
    public TextObject a;
    public ImageObject b;
    public BaseMediaObject c;
}
