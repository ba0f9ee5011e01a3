/*
 * Swaps the SSL socket factory of HTTPS connections by route type. The outer interceptor reads the
 * router and route type tagged by RouteHeaderInterceptor. For HTTPS requests it uses reflection to
 * insert an SslConfigInterceptor into the chain's interceptor list, right behind OkHttp's
 * RetryAndFollowUpInterceptor. That inner interceptor picks a factory and writes it into the
 * stream allocation's address by reflection before passing the request on. It uses the default TLS
 * factory when the request sends a Standard-SSL: true header or has no route type, and otherwise
 * the router's factory for that type.
 */
package com.velbeno.router.interceptor;

import com.velbeno.retrofit.utils.RequestTags;
import com.velbeno.router.RouteType;
import com.velbeno.router.Router;
import com.velbeno.router.ssl.SslSocketFactories;
import com.velbeno.utility.reflect.ReflectUtils;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.http.RetryAndFollowUpInterceptor;

public final class SslRouteInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Router router = (Router) RequestTags.getTag(request, "router");
        RouteType routeType = (RouteType) RequestTags.getTag(chain.request(), "route-type");

        HttpUrl url = request.url();

        if (url.isHttps()) {
            // Reads OkHttp's private interceptor list from the chain; a null result leaves the
            // chain unchanged.
            List<Interceptor> interceptors = (List<Interceptor>) ReflectUtils.getField(chain, "interceptors");

            if (interceptors != null) {
                int index = -1;

                // If no RetryAndFollowUpInterceptor is found, index stays -1 and nothing is
                // inserted.
                for (int i = 0; i < interceptors.size(); i++) {
                    Interceptor interceptor = interceptors.get(i);

                    if (interceptor instanceof RetryAndFollowUpInterceptor) {
                        index = i;
                        break;
                    }
                }

                // The SSL settings have to be applied right after that interceptor in the chain.
                if (index != -1) {
                    interceptors.add(index + 1, new SslConfigInterceptor(url, router, routeType));
                }
            }
        }

        return chain.proceed(chain.request());
    }

    final class SslConfigInterceptor implements Interceptor {
        final HttpUrl url;
        final Router router;
        final RouteType routeType;

        SslConfigInterceptor(HttpUrl url, Router router, RouteType routeType) {
            this.url = url;
            this.router = router;
            this.routeType = routeType;
        }

        @Override
        public final Response intercept(Chain chain) throws IOException {
            // The cast needs OkHttp's own chain class, since streamAllocation below is read from
            // it.
            RealInterceptorChain realInterceptorChain = (RealInterceptorChain) chain;
            boolean standardSsl = "true"
                    .equalsIgnoreCase(chain.request().header("Standard-SSL"));

            if (url.isHttps()) {
                SSLSocketFactory sslSocketFactory;

                if (standardSsl || routeType == null) {
                    sslSocketFactory = SslSocketFactories.createTlsSocketFactory();
                } else {
                    sslSocketFactory = router.routeConfig.getSslFactory(routeType);

                    // When the router has no factory for the type yet, the router is initialized
                    // and the factory is taken from the route type for this host.
                    if (sslSocketFactory == null) {
                        router.initialize();

                        sslSocketFactory = routeType.getSslFactory(url.host());
                    }
                }

                // A null factory leaves the address's existing factory in place.
                if (sslSocketFactory != null) {
                    ReflectUtils.setField(realInterceptorChain.streamAllocation().address,
                            "sslSocketFactory",
                            sslSocketFactory);
                }
            }

            return chain.proceed(chain.request());
        }
    }
}
