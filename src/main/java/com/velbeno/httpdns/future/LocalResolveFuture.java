/*
 * Resolves a host name with the platform resolver, InetAddress.getAllByName, on a new thread for
 * each get call, while the caller waits on a private lock up to the timeout. The worker publishes
 * its list under the same lock and wakes the caller. A lookup that throws publishes an empty list.
 */
package com.velbeno.httpdns.future;

import com.velbeno.httpdns.ResolvedIp;
import com.velbeno.httpdns.ResolverType;
import com.velbeno.utility.concurrent.BaseFuture;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class LocalResolveFuture extends BaseFuture {
    /**
     * A zero-length array used only as the monitor shared by the caller and the worker thread.
     */
    private final byte[] lock = new byte[0];

    protected final String host;
    protected final long ttl;

    private List<ResolvedIp> results = new ArrayList<>();

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        return await(timeout, unit);
    }

    public LocalResolveFuture(String host, long ttl) {
        this.ttl = ttl;
        this.host = host;
    }

    private List<ResolvedIp> await(long duration, TimeUnit timeUnit) throws InterruptedException,
            ExecutionException, TimeoutException {
        // The caller holds the lock before the worker starts, so the worker's publish block cannot
        // run until lock.wait releases the monitor; this means the notify cannot arrive before the
        // wait.
        synchronized (lock) {
        new Thread("local-dns-resolve") {
            @Override
            public final void run() {
                List<ResolvedIp> result = new ArrayList<>();
                try {
                    InetAddress[] inetAddresses = InetAddress.getAllByName(host);
                    for (InetAddress address : inetAddresses) {
                        String ip = address.getHostAddress();
                        result.add(new ResolvedIp(host, ip, ResolverType.LOCAL, ttl));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (lock) {
                    results = result;
                    lock.notifyAll();
                }
            }
        }.start();
            // A duration that converts to 0 ms waits until notified. On timeout, no
            // TimeoutException is thrown: the method returns whatever results holds, which is an
            // empty list on first use or the list from an earlier call.
            lock.wait(TimeUnit.MILLISECONDS.convert(duration, timeUnit));
            return results;
        }
    }
}
