/*
 * Tracks the active network and posts an event on the default EventBus when connectivity appears,
 * drops or changes type. The constructor stores the current network and registers a connectivity
 * broadcast receiver on the application. Each broadcast re-reads the active network and compares
 * it with currentNetwork. When they differ, it posts one of the three events and stores the new
 * value.
 */
package com.velbeno.utility;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import com.velbeno.utility.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

/**
 * 监听网络变化，通过event bus发送网络变化事件。
 */
public final class NetworkMonitor {
    Application application;
    /**
     * The last seen active network, or null when disconnected; the receiver replaces it after each
     * change it reports.
     */
    NetworkInfo currentNetwork;

    public static NetworkMonitor instance;

    public final class WifiConnectedEvent { }
    public final class MobileConnectedEvent { }
    public final class DisconnectedEvent { }

    public NetworkMonitor(Application application) {
        this.application = application;

        // 保存当前网络状态
        currentNetwork = NetworkUtils.getActiveNetworkInfo(application);

        // 注册广播，监听网络变化
        receiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the Application rather than an activity, so the receiver is not tied to
        // any activity's lifetime.
        application.registerReceiver(receiver, intentFilter);
    }

    private ConnectivityReceiver receiver;

    private final class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                NetworkInfo newNetwork = NetworkUtils.getActiveNetworkInfo(application);
                // Posts only when going from no network to a network, from a network to none, or
                // between types. Two networks of the same type, such as one Wi-Fi network after
                // another, post nothing; null followed by null also posts nothing.
                if (currentNetwork != newNetwork && (currentNetwork == null ||
                        newNetwork == null ||
                        currentNetwork.getType() != newNetwork.getType())) {
                    if (newNetwork == null) {
                        EventBus.getDefault().post(new DisconnectedEvent());
                    } else if (newNetwork.getType() == 1) {
                        EventBus.getDefault().post(new WifiConnectedEvent());
                    } else if (newNetwork.getType() == 0) {
                        EventBus.getDefault().post(new MobileConnectedEvent());
                    }

                    // 保存最新的网络状态
                    currentNetwork = newNetwork;
                }
            }
        }
    }
}
