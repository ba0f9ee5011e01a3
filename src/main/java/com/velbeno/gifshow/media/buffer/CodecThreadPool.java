/*
 * Supplies one shared executor for codec work, whose threads are named, non-daemon and of normal
 * priority. With zero core threads and an unbounded queue, ThreadPoolExecutor queues every task
 * and starts a worker only when none is running. Tasks therefore run one at a time, and the idle
 * worker ends after one second.
 */
package com.velbeno.gifshow.media.buffer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class CodecThreadPool {
	
	public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            1L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("codec-thread"));
	
	static final class NamedThreadFactory implements ThreadFactory {

        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        /**
         * 使用指定的name构造
         *
         * @param namePrefix 指定的name前缀
         */
        public NamedThreadFactory(String namePrefix) {
            SecurityManager s = System.getSecurityManager();
            this.group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // poolNumber is static, so each factory instance gets its own middle number, giving
            // names like codec-thread-1-3.
            this.namePrefix = namePrefix + "-" + poolNumber.getAndIncrement() + "-";
        }

        @Override
        public final Thread newThread(Runnable r) {
            // A stack size of 0 asks for the platform default. Daemon status and priority are
            // inherited from the creating thread, which is why they are reset below.
            Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);

            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != 5) {
                t.setPriority(5);
            }
            return t;
        }
    }

}
