/*
 * Rewrites requests whose host maps to a route type so they go to the host the router picks, then
 * reports failures back to the router. An X-SPECIAL-HOST header, when set, overrides the router's
 * choice and is stripped before sending. Plain-HTTP routes get the http scheme, and a port is
 * taken from the router's address. Every request is tagged with the router and its route type,
 * which SslRouteInterceptor reads later in the chain.
 */
package com.velbeno.router.interceptor;

import android.text.TextUtils;

import com.velbeno.retrofit.model.RetrofitException;
import com.velbeno.retrofit.utils.RequestTags;
import com.velbeno.router.RouteType;
import com.velbeno.router.Router;
import com.velbeno.utility.Supplier;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RouteHeaderInterceptor implements Interceptor {
    private final Supplier<Router> routerProvider;

    public RouteHeaderInterceptor(Supplier<Router> routerProvider) {
        this.routerProvider = routerProvider;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // A null type means the host is not routed; the request then only gets its tags and the
        // failure wrapping.
        RouteType type = Router.getRouteType(request.url().host());

        if (type != null) {
            final String base;
            String specialHost = request.header("X-SPECIAL-HOST");

            if (!TextUtils.isEmpty(specialHost)) {
                base = specialHost;
            } else {
                base = routerProvider.get().getHost(type);
            }

            boolean plainHttp = routerProvider.get().routeConfig.isPlainHttp(type);

            HttpUrl.Builder urlBuilder = request.url()
                    .newBuilder()
                    .host(base);

            if (plainHttp) {
                urlBuilder.scheme("http");
            }
            // The router's address may carry a port ("host:port"), as a test host set while running does.
            String address = routerProvider.get().getRouteAddress(type);
            // Example: base h with address h:8080 sets port 8080; when a special host is set, no
            // port is applied.
            if (TextUtils.isEmpty(specialHost) && address.startsWith(base + ":")) {
                urlBuilder.port(Integer.parseInt(address.substring(base.length() + 1)));
            }

            Request newRequest = request.newBuilder()
                    .headers(request.headers()
                            .newBuilder()
                            .removeAll("X-SPECIAL-HOST")
                            .build())
                    .url(urlBuilder.build())
                    .build();

            request = newRequest;
        }

        request = RequestTags.withTag(request, "router", routerProvider.get());
        request = RequestTags.withTag(request, "route-type", type);

        return proceedWithFailover(chain, request, type);
    }

    private Response proceedWithFailover(Chain chain,
                                         Request request,
                                         RouteType type) throws IOException {
        try {
            Response response = chain.proceed(request);

            // A non-2xx response is closed and turned into an IOException, which the catch below
            // handles like a network error.
            if (response.isSuccessful()) {
                return response;
            } else {
                response.close();
                throw new IOException(response.code() + ", " + response.message());
            }
        } catch (Exception e) {
            if (type != null) {
                // Reports the host actually used, which may be the special host rather than the
                // router's choice.
                routerProvider.get().onRequestFailed(type, request.url().host());
            }

            throw new RetrofitException(e, request);
        }
    }
}
