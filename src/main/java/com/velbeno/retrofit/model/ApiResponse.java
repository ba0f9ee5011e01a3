package com.velbeno.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import okhttp3.Response;

/**
 * The envelope of every API reply: a result code (1 is success), an error message and URL, the
 * server's throttle rule, and the payload in body.
 */
public class ApiResponse<T> implements Serializable {
    private static final long serialVersionUID = 4376503862374593432L;

    @SerializedName("result")
    public int result;

    @SerializedName("error_msg")
    public String errorMessage;

    @SerializedName("error_url")
    public String errorUrl;

    /** With result 13: how long the delay rule stays valid. */
    @SerializedName("throttle_duration_ms")
    public long throttleDurationMillis;

    /** With result 13: how long to wait before the next request to the same path. */
    @SerializedName("throttle_delay_ms")
    public long throttleDelayMillis;

    @SerializedName("data")
    public T body;

    /** The HTTP response this envelope came in; set after parsing, never serialized. */
    public transient Response rawResponse;
}
