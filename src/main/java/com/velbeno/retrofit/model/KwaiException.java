package com.velbeno.retrofit.model;

/**
 * An API reply whose result is not 1. The message is the server's error message.
 */
public class KwaiException extends Exception {
    private static final long serialVersionUID = -6283410547413283917L;

    public final transient ApiResponse mResponse;
    public final int mErrorCode;
    public final String mErrorMessage;

    public KwaiException(ApiResponse response) {
        super(response.errorMessage);
        this.mResponse = response;
        this.mErrorCode = response.result;
        this.mErrorMessage = response.errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
