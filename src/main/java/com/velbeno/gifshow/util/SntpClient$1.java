package com.velbeno.gifshow.util;

/**
 * Queries the time server and hands the network time to the callback when an answer comes; on
 * failure the callback is not called.
 */
public final class SntpClient$1 implements Runnable {
    final SntpClient client;
    final SntpClient.SntpCallback callback;

    public SntpClient$1(SntpClient client, SntpClient.SntpCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (client.requestTime(SntpClient.SERVER, SntpClient.TIMEOUT_MILLIS)) {
            callback.onTimeReceived(client.getNtpTime());
        }
    }
}
