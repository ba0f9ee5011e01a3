package com.velbeno.gifshow.exception;

/**
 * An error a live stream server answered with, by its code.
 */
public class ServerException extends Exception {
    private static final long serialVersionUID = -8107420815716930233L;

    public final int errorCode;

    public ServerException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
