/*
 * Decorates a Retrofit call so that, once a token is assigned to the public field, it is appended
 * as a "captcha_token" field to the form or multipart body just before the call runs. Both execute
 * and enqueue rebuild the delegate's body first and then hand off to the delegate, and every other
 * method simply forwards. The token is shared state: AntiSpamErrorHandler writes it after a
 * captcha page returns, so the next run of the call carries it.
 */
package com.velbeno.gifshow.retrofit.captcha;

import android.text.TextUtils;

import com.velbeno.utility.reflect.ReflectUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps a call and, once a captcha token is set, adds it to the form or multipart body before executing.
 */
public final class CaptchaCall<T> implements Call<T> {
    /**
     * Null or empty means nothing is added; it must be set before execute or enqueue, because the
     * body is only rebuilt at that moment.
     */
    public String captchaToken;
    private final Call<T> delegate;

    public CaptchaCall(Call<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Response<T> execute() throws IOException {
        addCaptchaToken();
        return this.delegate.execute();
    }

    private void addCaptchaToken() {
        // The token is written into the delegate's own request object, so the delegate's execute
        // or enqueue then sends the rebuilt body.
        Request request = this.delegate.request();
        if (!TextUtils.isEmpty(this.captchaToken)) {
            RequestBody body = request.body();
            // Bodies of any other type, or no body at all, are sent unchanged even when a token is
            // set.
            if (body instanceof FormBody) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) body;
                int size = formBody.size();
                for (int i = 0; i < size; i++) {
                    formBuilder.add(formBody.name(i), formBody.value(i));
                }
                // The token goes after all existing fields, so a body a=1&b=2 becomes
                // a=1&b=2&captcha_token=<token>.
                formBuilder.add("captcha_token", this.captchaToken);
                // the request body is final, so it is replaced by reflection
                ReflectUtils.setField(request, "body", formBuilder.build());
            } else if (body instanceof MultipartBody) {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                MultipartBody multipartBody = (MultipartBody) body;
                // The subtype is copied because a fresh builder defaults to multipart/mixed; the
                // builder also generates a new boundary, which the rebuilt body's content type
                // reflects.
                multipartBuilder.setType(multipartBody.type());
                ArrayList parts = new ArrayList(multipartBody.parts());
                int partCount = parts.size();
                for (int i = 0; i < partCount; i++) {
                    MultipartBody.Part part = (MultipartBody.Part) parts.get(i);
                    // Each part is re-added with its own headers and body in the original order,
                    // and the token part follows them.
                    multipartBuilder.addPart(part.headers(), part.body());
                }
                multipartBuilder.addFormDataPart("captcha_token", this.captchaToken);
                ReflectUtils.setField(request, "body", multipartBuilder.build());
            }
        }
    }

    @Override
    public final void enqueue(final Callback<T> callback) {
        addCaptchaToken();
        // The wrapper only forwards both outcomes; the token was already added before enqueueing.
        this.delegate.enqueue(new Callback<T>() {
            @Override
            public final void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(call, response);
            }

            @Override
            public final void onFailure(Call<T> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    @Override
    public final boolean isExecuted() {
        return this.delegate.isExecuted();
    }

    @Override
    public final void cancel() {
        this.delegate.cancel();
    }

    @Override
    public final boolean isCanceled() {
        return this.delegate.isCanceled();
    }

    @Override
    public final Call<T> clone() {
        // The token is carried over so a cloned copy also sends it; the copy rebuilds its own
        // delegate's request when it runs.
        CaptchaCall<T> captchaCall = new CaptchaCall<>(this.delegate.clone());
        captchaCall.captchaToken = this.captchaToken;
        return captchaCall;
    }

    @Override
    public final Request request() {
        return this.delegate.request();
    }
}
