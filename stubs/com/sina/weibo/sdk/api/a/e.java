// Stand-in for the Weibo SDK's handler types (obfuscated names); a_2 receives share responses.
package com.sina.weibo.sdk.api.a;

public interface e {
    interface a_2 {
        void a(c response);
    }
}
