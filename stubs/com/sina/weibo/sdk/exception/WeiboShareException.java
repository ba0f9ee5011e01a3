// Stand-in for the Weibo SDK's share exception.
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends RuntimeException {
    public WeiboShareException(String message) {
        super(message);
    }
}
