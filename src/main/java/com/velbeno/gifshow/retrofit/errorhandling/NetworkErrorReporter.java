/*
 * Reports a failed API call to LogDispatcher with host, ip, api and X-REQUESTID fields, but only
 * while the device is connected, so failures while offline are not logged. The api URL starts as
 * the original call's and is replaced by the one carried by the failed response or exception when
 * one is available.
 */
package com.velbeno.gifshow.retrofit.errorhandling;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.retrofit.tools.ExceptionUrls;
import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.retrofit.model.RetrofitException;
import com.velbeno.utility.utils.NetworkUtils;

import io.reactivex.functions.Consumer;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.HttpException;

public final class NetworkErrorReporter implements Consumer {
    final Call<Object> call;

    @Override
    public final void accept(Object error) throws Exception {
        Throwable throwable = (Throwable) error;
        if (NetworkUtils.isNetworkConnected(MainApplication.getInstance())) {
            String cleanRequestUrl = ExceptionUrls.getCleanRequestUrl(throwable);
            String requestUrl = ExceptionUrls.getRequestUrl(throwable);
            // This default keeps a URL in the report when the exception carries none or the lookup
            // below throws.
            HttpUrl url = this.call.request().url();
            try {
                if (throwable instanceof KwaiException) {
                    url = ((KwaiException) throwable).mResponse.rawResponse.request().url();
                } else if (throwable instanceof HttpException) {
                    url = ((HttpException) throwable).response().raw().request().url();
                } else if (throwable instanceof RetrofitException) {
                    url = ((RetrofitException) throwable).mRequest.url();
                    // For a RetrofitException the cause is reported in place of the wrapper.
                    throwable = throwable.getCause();
                }
            } catch (Throwable t) {
                // Any failure while digging out the URL is printed and the earlier URL kept, so
                // the report is still sent.
                t.printStackTrace();
            }
            // The request id is read from the original call's request, not from the failed
            // response.
            LogDispatcher.reportException("ks://networking", "api_request", throwable, new Object[]{"host", requestUrl, "ip", cleanRequestUrl, "api", url.toString(), "X-REQUESTID", this.call.request().header("X-REQUESTID")});
        }
    }

    public NetworkErrorReporter(Call<Object> call) {
        this.call = call;
    }
}
