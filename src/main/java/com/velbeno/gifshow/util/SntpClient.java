package com.velbeno.gifshow.util;

import android.os.SystemClock;

import com.velbeno.utility.concurrent.NamedThreadFactory;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks a time server for the network time over SNTP (RFC 4330).
 */
public final class SntpClient {
    /**
     * Runs the queries, one at a time, off the calling thread.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("sntp"));

    static final String SERVER = "pool.ntp.org";
    static final int TIMEOUT_MILLIS = 5000;

    private static final int NTP_PORT = 123;
    private static final int PACKET_SIZE = 48;
    private static final int TRANSMIT_OFFSET = 40;
    private static final int RECEIVE_OFFSET = 32;
    private static final int ORIGINATE_OFFSET = 24;
    /**
     * Seconds from 1900, where NTP time starts, to 1970.
     */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private long ntpTime;
    private long ntpTimeReference;

    public interface SntpCallback {
        void onTimeReceived(long timeInMillis);
    }

    /**
     * Sends one request and waits up to timeout ms for the answer. True when the time was
     * received; getNtpTime then gives it.
     */
    boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[PACKET_SIZE];
            // leap indicator 0, version 3, mode 3 (client)
            buffer[0] = 0x1b;
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(buffer, TRANSMIT_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            long originateTime = readTimeStamp(buffer, ORIGINATE_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_OFFSET);
            // The clock offset, with the time the packets spent on the way taken out.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            ntpTime = responseTime + clockOffset;
            ntpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * The network time now, from the last answer and the time passed since.
     */
    long getNtpTime() {
        return ntpTime + (SystemClock.elapsedRealtime() - ntpTimeReference);
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
    }

    private static long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long fraction = (time - seconds * 1000L) * 0x100000000L / 1000L;
        seconds += OFFSET_1900_TO_1970;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            buffer[offset + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }

    /**
     * Queries the time server and hands the network time to the callback when an answer comes; on
     * failure the callback is not called.
     */
    public static final class TimeRequest implements Runnable {
        final SntpClient client;
        final SntpClient.SntpCallback callback;

        public TimeRequest(SntpClient client, SntpClient.SntpCallback callback) {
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
}
