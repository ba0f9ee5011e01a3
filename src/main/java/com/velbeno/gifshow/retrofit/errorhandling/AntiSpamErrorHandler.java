/*
 * Turns a stream of call failures into a stream that decides whether to try again, matching the
 * shape RxJava's retryWhen expects. A KwaiException with result 705 and an error URL opens that
 * URL in a web page on the top GifshowActivity and waits for its result. On success the returned
 * token is stored on the wrapped CaptchaCall and one item is emitted, which lets the call be
 * resubscribed. Every other failure, and a 705 whose page cannot be shown, is passed on as an
 * error.
 */
package com.velbeno.gifshow.retrofit.errorhandling;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.retrofit.captcha.CaptchaCall;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.model.KwaiException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import retrofit2.Call;

public final class AntiSpamErrorHandler implements Function {
    /**
     * It must be a CaptchaCall, because the success path casts it to store the token.
     */
    final Call call;

    @Override
    public final Object apply(Object errors) throws Exception {
        // Each failure is mapped to its own inner Flowable, which alone decides that attempt.
        return ((Flowable) errors).flatMap(new Function() {
            @Override
            public final Object apply(Object error) throws Exception {
                Throwable throwable = (Throwable) error;
                if (throwable instanceof KwaiException) {
                    ApiResponse apiResponse = ((KwaiException) throwable).mResponse;
                    // 705: the server asks for a captcha, solved in a web page
                    if (apiResponse.result == 705) {
                        String url = apiResponse.errorUrl;
                        if (!TextUtils.isEmpty(url)) {
                            // Only a GifshowActivity offers startActivityForCallback; when the top
                            // activity is of another type or absent, control falls through to the
                            // error at the end.
                            final Activity activity = MainApplication.getTopActivity();
                            if (activity instanceof GifshowActivity) {
                                WebViewActivity.WebViewIntentBuilder builder = new WebViewActivity.WebViewIntentBuilder(activity, url);
                                builder.pageUri = "ks://webview/antispam";
                                final Intent intent = builder.build();
                                // The page is launched only when this Flowable is subscribed, not
                                // when it is built; BUFFER holds the single item until it is
                                // requested.
                                return Flowable.create(new FlowableOnSubscribe<Object>() {
                                    @Override
                                    public final void subscribe(final FlowableEmitter<Object> subscriber) {
                                        ((GifshowActivity) activity).startActivityForCallback(intent, 18, new ActivityResultListener() {
                                            @Override
                                            public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                                                // -1 is Activity.RESULT_OK, so closing the page or
                                                // any other result fails the stream with a plain
                                                // Exception and ends the retries.
                                                if (resultCode != -1) {
                                                    subscriber.onError(new Exception());
                                                } else {
                                                    // the page returns the captcha token, used when the call is retried
                                                    ((CaptchaCall) call).captchaToken = data.getStringExtra("android.intent.extra.RETURN_RESULT");
                                                    // Only the emission matters for the retry; the
                                                    // intent value itself is not read downstream here.
                                                    subscriber.onNext(data);
                                                    subscriber.onComplete();
                                                }
                                            }
                                        });
                                    }
                                }, BackpressureStrategy.BUFFER);
                            }
                        }
                    }
                }
                // This is reached for non-Kwai errors, other result codes, an empty URL, or a
                // missing GifshowActivity.
                return Flowable.error(throwable);
            }
        });
    }

    public AntiSpamErrorHandler(Call call) {
        this.call = call;
    }
}
