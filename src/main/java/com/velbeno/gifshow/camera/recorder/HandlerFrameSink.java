/*
 * Delivers samples and audio frames to a FrameListener on one HandlerThread in posting order,
 * after copying their bytes into pooled arrays so callers can reuse their own. pendingCount counts
 * posted but undelivered items; finish sets stopping and waits on drainLock until the callback
 * that delivers the last item posts a quit and wakes it.
 */
package com.velbeno.gifshow.camera.recorder;

import android.os.Handler;
import android.os.HandlerThread;

import com.velbeno.gifshow.media.model.MediaSample;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

final class HandlerFrameSink implements FrameSink {
	final FrameListener sink;
	final BlockingQueue<byte[]> framePool = new LinkedBlockingDeque<>(10);
	final BlockingQueue<byte[]> recycledBuffers = new LinkedBlockingDeque<>(10);
	final HandlerThread workerThread = new HandlerThread(getClass().getName());
	private final Handler handler;
	volatile boolean stopping;
	final AtomicInteger pendingCount = new AtomicInteger();
	final byte[] drainLock = new byte[0];

	public HandlerFrameSink(FrameListener sink) {
		this.sink = sink;

		workerThread.start();
		handler = new Handler(workerThread.getLooper());
	}

    @Override
	public final void write(final MediaSample sample) {
        // The sample object itself is posted with its data replaced by the copy. After delivery
        // that array returns to framePool, so the listener must not keep sample.data once write
        // returns.
        final byte[] poll = this.framePool.poll();
        byte[] buffer = (poll == null || poll.length != sample.data.length) ? new byte[sample.data.length] : poll;
        System.arraycopy(sample.data, 0, buffer, 0, sample.data.length);
        sample.data = buffer;
		pendingCount.incrementAndGet();
		if (!handler.post(new Runnable() {
            @Override
			public final void run() {
				sink.write(sample);

				framePool.offer(sample.data);

				if (pendingCount.decrementAndGet() <= 0 && stopping) {
					stopWorkers();

					synchronized (drainLock) {
						drainLock.notifyAll();
					}
				}
			}
		}))
			pendingCount.decrementAndGet();
	}

    @Override
	public final void writeFrame(final byte data[], final int offset,
			final int length, final int fp, final int ts) {
        // Audio copies come from recycledBuffers; only an array of the same length is reused.
        byte[] poll = recycledBuffers.poll();
        final byte[] copy = (poll != null && poll.length == data.length) ? poll : new byte[data.length];
		System.arraycopy(data, 0, copy, 0, data.length);
		pendingCount.incrementAndGet();
		if (!handler.post(new Runnable() {
            @Override
			public final void run() {
				sink.writeFrame(copy, offset, length, fp, ts);

				recycledBuffers.offer(copy);

				if (pendingCount.decrementAndGet() <= 0 && stopping) {
					stopWorkers();

					synchronized (drainLock) {
						drainLock.notifyAll();
					}
				}
			}
		}))
			pendingCount.decrementAndGet();
	}

    @Override
	public final void release() {
		// Callbacks not yet run are removed without being delivered.
		handler.removeCallbacksAndMessages(null);

		stopWorkers();
	}

    @Override
	public final void finish() throws InterruptedException {
		stopping = true;
		// With nothing pending it stops at once; otherwise it blocks until the last delivery wakes
		// it.
		if (pendingCount.get() == 0) {
			stopWorkers();

			synchronized (drainLock) {
				drainLock.notifyAll();
			}
		} else {
			synchronized (drainLock) {
				while (pendingCount.get() > 0)
					drainLock.wait();
			}
		}
	}

	/**
	 * Posting the quit behind queued callbacks lets those run before the looper stops.
	 */
	final void stopWorkers() {
		handler.post(new Runnable() {
			@Override
			public final void run() {
				synchronized (workerThread) {
					if (workerThread.getLooper() != null)
						workerThread.getLooper().quit();
				}
			}
		});
	}
}
