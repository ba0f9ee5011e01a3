package com.velbeno.httpdns;

/**
 * ip的来源：本地解析、http解析，或两者都有
 */
public enum ResolverType {
    LOCAL("local"),
    HTTP("http"),
    LOCAL_AND_HTTP("local_and_http");

    public final String mValue;

    ResolverType(String value) {
        this.mValue = value;
    }
}
