// Stand-in for the AppsFlyer SDK: it takes the settings and events and sends nothing anywhere.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setCustomerUserId(String userId) {
    }

    public void startTracking(Application application, String devKey) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
