/*
 * Runs route speed tests on the handler's looper thread and reports the outcome as a stat.
 * schedule queues a request whose message code is the route type's ordinal. handleMessage probes
 * the request's hosts in parallel through testHosts, which starts one thread per host calling
 * testSpeed and waits on the handler's monitor until all have answered or the timeout ends. The
 * ranked host list goes with the backup hosts to the route type's config. A SpeedTestReport with
 * results, timing or error is then logged through the stat logger.
 */
package com.velbeno.router;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.router.model.SpeedTestReport;
import com.velbeno.router.model.TestSpeedResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

public final class SpeedTestHandler extends Handler {
    /**
     * Issues the HTTP probes; passed to the static testSpeed from every worker thread.
     */
    private final TestSpeedService speedService;
    /**
     * Receives one stat package per handled request, whether the test succeeded or failed.
     */
    private final LogManager statLogger;

    public SpeedTestHandler(TestSpeedService speedService,
                            LogManager statLogger,
                            Looper looper) {
        super(looper);

        this.speedService = speedService;
        this.statLogger = statLogger;
    }

    public final void schedule(RouteType type,
                               List<String> hosts,
                               List<String> backupHosts,
                               long latencyThreshold,
                               long timeout) {
        // Drops a request of the same type that is still queued, so only the newest one per type
        // runs; a test that is already running is not stopped.
        removeMessages(type.ordinal());

        SpeedTestRequest request = new SpeedTestRequest(type, hosts, backupHosts, latencyThreshold, timeout);
        Message message = obtainMessage(type.ordinal());
        message.obj = request;
        message.sendToTarget();
    }

    @Override
    public final void handleMessage(Message msg) {
        SpeedTestReport report = new SpeedTestReport();
        // Start time for report.elapsed; this clock counts since boot, so changes to the wall
        // clock don't skew the duration.
        long elapsed = SystemClock.elapsedRealtime();

        // msg.obj must be a SpeedTestRequest, as schedule puts there; the cast is outside the try,
        // so anything else ends the call before a stat is sent.
        SpeedTestRequest request = (SpeedTestRequest) msg.obj;

        try {
            report.type = request.type;
            report.latencyThreshold = request.latencyThreshold;
            report.timeout = request.timeout;
            // Blocks this looper thread for up to the request's timeout, or with no limit when the
            // timeout is 0, so later messages wait behind it.
            List<SpeedResult> results = testHosts(request.type, request.hosts, request.latencyThreshold, request.timeout);
            report.results = results;

            // Host names in ranked order: fast hosts shuffled first, then the rest as sorted in
            // testHosts.
            List<String> hosts = new ArrayList<>();
            for (SpeedResult speedResult : results) {
                hosts.add(speedResult.host);
            }
            // Reached only when testing succeeded; on an exception config is not called for this
            // type.
            request.type.config(hosts, request.backupHosts);
            report.elapsed = SystemClock.elapsedRealtime() - elapsed;
        } catch (Exception e) {
            e.printStackTrace();
            report.error = e;
            report.elapsed = SystemClock.elapsedRealtime() - elapsed;
        }

        // Built in both paths; the report carries either results or an error.
        ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
        statPackage.idcSpeedStatEvent = report.buildSpeedStatEvent();
        statLogger.reportStat(statPackage);
    }

    /**
     * Probes all hosts concurrently and returns one SpeedResult per host, ranked. Workers append
     * results in the order they finish, and hosts still pending at the deadline get a failed
     * result with latency -1 and a TimeoutException.
     */
    private List<SpeedResult> testHosts(final RouteType type,
                                        final List<String> hosts,
                                        final long latencyThreshold,
                                        final long timeout) throws Exception {
        // The monitor is held while the threads start, so no worker can add a result or notify
        // until wait() releases it. A fast answer cannot slip in before the wait begins. With an
        // empty host list there is nothing to wait for.
        synchronized (this) {
            final List<SpeedResult> result = new ArrayList<>();
            // Both lists are guarded by the handler's monitor; pending is a copy, so workers
            // remove hosts without touching the caller's list.
            final List<String> pending = new ArrayList<>(hosts);

            for (final String host : hosts) {
                // One thread per host; each keeps references to this call's own lists, so a late
                // worker still writes into them after the method has returned.
                new Thread() {
                    @Override
                    public final void run() {
                        SpeedResult speedResult = testSpeed(speedService, type, host);

                        synchronized (SpeedTestHandler.this) {
                            result.add(speedResult);
                            pending.remove(host);

                            // Only the worker that empties pending notifies; the loop below
                            // rechecks pending after each wake-up.
                            if (pending.isEmpty()) {
                                SpeedTestHandler.this.notifyAll();
                            }
                        }
                    }
                }.start();
            }

            // Wait until every host has answered or the timeout has passed. Wake-ups from workers
            // of an earlier test share this monitor, so the own pending list is checked again.
            long deadline = SystemClock.elapsedRealtime() + timeout;
            while (!pending.isEmpty()) {
                // Example: with timeout 3000 and 1200 ms already gone, wait gets 1800. A timeout
                // of 0 means wait(0), which waits until notified with no limit.
                long remaining = deadline - SystemClock.elapsedRealtime();
                if (timeout != 0 && remaining <= 0) {
                    break;
                }
                wait(timeout != 0 ? remaining : 0);
            }

            List<SpeedResult> list = new ArrayList<>();

            // The monitor is already held here, and re-entering it is allowed, so this block adds
            // no extra locking.
            synchronized (this) {
                list.addAll(result);

                for (String host : pending) {
                    // Latency -1 puts timed-out hosts into the failed group below.
                    list.add(new SpeedResult(host, -1, -1, "", false, new TimeoutException()));
                }
            }

            // Hosts faster than the threshold come first in random order, the rest follow sorted.
            List<SpeedResult> ok = new ArrayList<>();
            List<SpeedResult> failed = new ArrayList<>();

            for (SpeedResult speedResult : list) {
                // Example with threshold 500: latency 120 counts as fast, while 800 and -1
                // (failure or timeout) do not. A threshold of 0 or less puts every host in the
                // failed group.
                if (speedResult.latency > 0 && speedResult.latency < latencyThreshold) {
                    ok.add(speedResult);
                } else {
                    failed.add(speedResult);
                }
            }

            // The random order means the first fast host can differ between runs.
            Collections.shuffle(ok);
            // Uses SpeedResult.compareTo: successful but slow hosts in ascending latency, then
            // failures, which keep their order because the sort is stable.
            Collections.sort(failed);

            ArrayList<SpeedResult> sorted = new ArrayList<>();
            sorted.addAll(ok);
            sorted.addAll(failed);

            return sorted;
        }
    }

    /**
     * Runs one blocking probe against the host's speed path and returns a failed result instead of
     * an exception. Latency covers the whole call, connection setup included.
     */
    private static SpeedResult testSpeed(TestSpeedService service, RouteType type, String host) {
        SpeedResult result;
        long elapsed = SystemClock.elapsedRealtime();

        try {
            String url = (type.isHttps ? "https://" : "http://") + host + "/rest/n/system/speed";
            // blockingFirst holds this worker thread until the first response arrives or the call
            // fails.
            TestSpeedResponse response = service.testSpeed(url, "test").blockingFirst().body;
            long latency = SystemClock.elapsedRealtime() - elapsed;
            result = new SpeedResult(host, latency, 1, response.mTestSpeedCode, true, null);
        } catch (Throwable e) {
            // A KwaiException cause keeps its error code and the response body's speed code; any
            // other error gets code -1 and an empty speed code.
            if (e.getCause() instanceof KwaiException) {
                KwaiException ke = (KwaiException) e.getCause();
                TestSpeedResponse response = (TestSpeedResponse) ke.mResponse.body;
                result = new SpeedResult(host, -1, ke.mErrorCode, response.mTestSpeedCode, false, e.getCause());
            } else {
                result = new SpeedResult(host, -1, -1, "", false, e);
            }
        }

        return result;
    }


    /**
     * The probe outcome for one host: success has error code 1 and a measured latency, while
     * failures and timeouts have latency -1 and success false.
     */
    public static final class SpeedResult implements Comparable {
        public final String host;
        public final long latency;
        public final int errorCode;
        public final String speedCode;
        public final boolean success;
        public final Throwable error;

        public SpeedResult(String host, long latency, int errorCode, String speedCode, boolean success, Throwable error) {
            this.host = host;
            this.latency = latency;
            this.errorCode = errorCode;
            this.speedCode = speedCode;
            this.success = success;
            this.error = error;
        }

        @Override
        public final int compareTo(Object o) {
            SpeedResult another = (SpeedResult) o;

            if (success) {
                return another.success ? (int) (latency - another.latency) : -1;
            } else {
                return another.success ? 1 : 0;
            }
        }
    }

    /**
     * Holds the arguments of one schedule call as Message.obj until handleMessage runs.
     */
    static final class SpeedTestRequest {
        final RouteType type;
        final List<String> hosts;
        final List<String> backupHosts;
        final long latencyThreshold;
        final long timeout;

        public SpeedTestRequest(RouteType type, List<String> hosts, List<String> backupHosts, long latencyThreshold, long timeout) {
            this.type = type;
            this.hosts = hosts;
            this.backupHosts = backupHosts;
            this.latencyThreshold = latencyThreshold;
            this.timeout = timeout;
        }
    }
}
