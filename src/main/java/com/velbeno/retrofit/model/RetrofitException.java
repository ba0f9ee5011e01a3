package com.velbeno.retrofit.model;

import java.io.IOException;

import okhttp3.Request;

/**
 * A failed request, wrapping the cause together with the request that was sent.
 */
public class RetrofitException extends IOException {
    private static final long serialVersionUID = 2036474826413932741L;

    public final transient Request mRequest;

    public RetrofitException(Throwable cause, Request request) {
        super(cause);
        this.mRequest = request;
    }
}
