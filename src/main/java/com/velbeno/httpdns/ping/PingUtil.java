/*
 * Measures the average round-trip time to an address by running the system ping binary and
 * averaging the time= values it prints. ping starts the process, schedules a watchdog that
 * destroys it if it is still running, blocks on waitFor, and parses output only after exit status
 * 0. PingProcess carries the finished flag shared with the watchdog.
 */
package com.velbeno.httpdns.ping;

import android.os.AsyncTask;

import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.IoUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public final class PingUtil {
    /**
     * Blocks the calling thread in waitFor and returns whole milliseconds, or -1 on any failure.
     */
    public static long ping(String ip, int count, long timeoutMS) {
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        long avgRtt = -1L;
        String target = ip == null ? "" : ip.trim();
        // A null, blank or dash-led target returns -1 without starting a process; a leading dash
        // would otherwise be read by ping as an option.
        if (target.isEmpty() || target.startsWith("-")) {
            return avgRtt;
        }
        try {
            // Packets are sent 0.2 s apart, and the deadline is given in whole seconds, so
            // timeoutMS 2500 becomes -w 2.
            process = runtime.exec(new String[]{"/system/bin/ping", "-i", "0.2",
                    "-c", String.format(Locale.US, "%d", count),
                    "-w", String.format(Locale.US, "%d", timeoutMS / 1000),
                    target});
            final PingProcess pingProcess = new PingProcess(process);
            // Kills the ping process if it is still running one second after the timeout
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!pingProcess.finished) {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                try {
                                    pingProcess.process.destroy();
                                } catch (Throwable ignored) {
                                }
                                return null;
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }, timeoutMS + 1000);
            int status = process.waitFor();
            // Once this is set, a later watchdog run skips destroying a process that has already
            // exited.
            pingProcess.finished = true;
            if (status == 0) {
                avgRtt = parseAverageRtt(process.getInputStream());
                new StringBuilder("Ping[").append(ip).append("]: CmdRtt=").append(avgRtt).append("ms");
            }
            // An average of 0, from sub-millisecond replies or no matching lines, is reported as
            // -1. The finally block still runs after this return.
            return avgRtt <= 0L ? -1L : avgRtt;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                IoUtils.closeQuietly(process.getInputStream());
                IoUtils.closeQuietly(process.getErrorStream());
                process.destroy();
            }
        }
        return avgRtt;
    }

    /**
     * Sums every time= value and divides by the count, truncating, so 30.2 and 29.9 give 30. With
     * no matching lines, 0/0 is NaN, which casts to 0. A time= line without " ms" makes substring
     * throw, which returns -1.
     */
    private static long parseAverageRtt(InputStream inputStream) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            float total = 0;
            int count = 0;
            while ((line = reader.readLine()) != null) {
                // Lines look like:
                // 64 bytes from 203.0.113.1: icmp_seq=1 ttl=58 time=30.2 ms
                int index = line.indexOf(" time=");
                if (index != -1) {
                    String latency = line.substring(index + 6);
                    latency = latency.substring(0, latency.indexOf(" ms"));
                    ++count;
                    total += Float.parseFloat(latency);
                }

            }
            return (long) (total / count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeSilently(reader);
        }
        return -1L;
    }

    static final class PingProcess {
        final Process process;
        boolean finished;

        public PingProcess(Process process) {
            this.process = process;
        }
    }
}
