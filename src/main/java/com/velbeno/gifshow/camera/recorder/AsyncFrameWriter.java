/*
 * Passes recorded video samples through a temporary file before handing them to a FrameListener,
 * while audio frames go through a HandlerThread. write copies sample bytes into a pooled array and
 * queues the frame. The writer thread appends the bytes to the file and hands the frame, now
 * without data, to the reader thread. The reader reads the same byte count back and calls
 * sink.write. pendingCount counts items not yet delivered. finish sets stopping and waits on
 * drainLock, and whichever path delivers the last item calls drainAndClose to stop the threads and
 * delete the file.
 */
package com.velbeno.gifshow.camera.recorder;

import android.os.Handler;
import android.os.HandlerThread;

import com.velbeno.gifshow.camera.CameraSettings;
import com.velbeno.gifshow.media.model.MediaSample;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

final class AsyncFrameWriter implements FrameSink {
    final FrameListener sink;
    /**
     * Holds up to ten audio copies for writeFrame to reuse; offer drops an array when the deque is
     * full.
     */
    final BlockingQueue<byte[]> framePool = new LinkedBlockingDeque<>(10);
    /**
     * Arrays the writer thread has finished writing to disk, reused by write for the next sample
     * of equal length.
     */
    final BlockingQueue<byte[]> recycledBuffers = new LinkedBlockingDeque<>(10);
    final HandlerThread workerThread = new HandlerThread(getClass().getName());
    private final Handler handler;
    volatile boolean stopping;
    final AtomicInteger pendingCount = new AtomicInteger();
    /**
     * A zero-length array used only as the monitor finish waits on.
     */
    final byte[] drainLock = new byte[0];

    private File tempFile;
    private FileOutputStream outputStream;
    private FileInputStream inputStream;
    FileChannel outputChannel;
    FileChannel inputChannel;
    ByteBuffer readBuffer;

    /**
     * Byte positions for positional reads and writes, so the two channels on the same file never
     * move each other's position. Only the reader thread changes readOffset and only the writer
     * thread changes writeOffset.
     */
    int readOffset;
    int writeOffset;

    private FrameWriterThread writer = new FrameWriterThread();
    private FrameReaderThread reader = new FrameReaderThread();

    /**
     * FIFO order in both queues keeps each read at the offset where the matching frame was
     * written.
     */
    BlockingQueue<PendingFrame> readQueue = new LinkedBlockingDeque<>();
    BlockingQueue<PendingFrame> writeQueue = new LinkedBlockingDeque<>();

    final Object writeLock = new Object();
    final Object readLock = new Object();

    private final class PendingFrame {
        public final MediaSample sample;
        /**
         * The length is kept apart from the sample because sample.data is nulled after the disk
         * write and only replaced once the bytes are read back.
         */
        public final int length;

        public PendingFrame(MediaSample sample, int length) {
            this.sample = sample;
            this.length = length;
        }
    }

    private final class FrameWriterThread extends Thread {
        public boolean stopped = false;

        @Override
        public final void run() {
            super.run();

            while (!stopped) {
                PendingFrame frame = writeQueue.poll();
                if (frame == null) {
                    synchronized (writeLock) {
                        try {
                            // Re-checking emptiness under the lock keeps a notify from write, sent
                            // after offer, from being missed. The interrupt from drainAndClose
                            // ends the wait so the loop can see stopped.
                            if (writeQueue.isEmpty())
                                writeLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                }
                ByteBuffer writeBuffer = ByteBuffer.wrap(frame.sample.data);
                try {
                    if (outputChannel == null) throw new IOException("Temp file is not open");
                    outputChannel.write(writeBuffer, writeOffset);
                    writeOffset += frame.sample.data.length;

                    // The array returns to recycledBuffers for write to reuse; nulling the field
                    // keeps the queued frame from holding it.
                    byte[] array = frame.sample.data;
                    recycledBuffers.offer(array);
                    frame.sample.data = null;

                    readQueue.offer(frame);
                    synchronized (readLock) {
                        readLock.notify();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed or impossible write still counts the item as done, so finish does
                    // not wait forever.
                    itemDone();
                }
            }
        }
    }

    private final class FrameReaderThread extends Thread {
        public boolean stopped = false;

        @Override
        public final void run() {
            super.run();


            PendingFrame frame;
            while (!stopped) {
                frame = readQueue.poll();
                if (frame == null) {
                    synchronized (readLock) {
                        try {
                            if (readQueue.isEmpty())
                                readLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                }

                // The buffer is reused while frame lengths stay equal, so the sample handed to
                // sink.write shares its array with the next read; the listener must use the data
                // before returning.
                if (readBuffer == null || readBuffer.array().length != frame.length) {
                    readBuffer = ByteBuffer.allocate(frame.length);
                }

                try {
                    // Rewinding sets the position to 0 so the read fills the buffer from the
                    // start.
                    readBuffer.rewind();
                    inputChannel.read(readBuffer, readOffset);
                    readOffset += frame.length;

                    frame.sample.data = readBuffer.array();

                    sink.write(frame.sample);

                    if (pendingCount.decrementAndGet() <= 0 && stopping) {
                        drainAndClose();

                        synchronized (drainLock) {
                            drainLock.notifyAll();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    itemDone();
                }
            }
        }
    }

    /**
     * The output and input streams open the same file, so one channel appends while the other
     * reads earlier bytes back. If opening fails the channels stay null, and the writer thread
     * then counts every frame as done without delivering it. The handler is built after start so
     * getLooper returns the thread's looper.
     */
    public AsyncFrameWriter(FrameListener sink) {
        File dir = CameraSettings.settings.getTempDir();
        tempFile = new File(dir, System.currentTimeMillis() + ".async");
        try {
            outputStream = new FileOutputStream(tempFile);
            inputStream = new FileInputStream(tempFile);
            outputChannel = outputStream.getChannel();
            inputChannel = inputStream.getChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.sink = sink;
        writer.start();
        reader.start();

        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    @Override
	public final void write(final MediaSample sample) {
        // The recycled array is used only when its length matches the sample; otherwise a new one
        // is allocated. The copy lets the caller reuse its own array at once, but the sample
        // object itself is queued.
        final byte[] poll = recycledBuffers.poll();
        byte[] buffer = (poll == null || poll.length != sample.data.length) ? new byte[sample.data.length] : poll;
        System.arraycopy(sample.data, 0, buffer, 0, sample.data.length);
        sample.data = buffer;
        PendingFrame frame = new PendingFrame(sample, sample.data.length);
        // The count rises before the offer so a concurrent finish sees the item as pending.
        pendingCount.incrementAndGet();
        writeQueue.offer(frame);
        synchronized (writeLock) {
            writeLock.notify();
        }
    }

    @Override
	public final void writeFrame(final byte data[], final int offset,
			final int length, final int fp, final int ts) {
        // The count rises before the post and drops back if it is refused, which a looper that has quit does.
        byte[] poll = framePool.poll();
        final byte[] copy = (poll != null && poll.length == data.length) ? poll : new byte[data.length];
		System.arraycopy(data, 0, copy, 0, data.length);
		pendingCount.incrementAndGet();
		if (!handler.post(new Runnable() {
            @Override
			public final void run() {
				sink.writeFrame(copy, offset, length, fp, ts);

				framePool.offer(copy);

				if (pendingCount.decrementAndGet() <= 0 && stopping) {
                    drainAndClose();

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
		// Drops audio callbacks that have not run and shuts down; frames still in the two queues
		// are not delivered.
		handler.removeCallbacksAndMessages(null);

		drainAndClose();
	}

    @Override
	public final void finish() throws InterruptedException {
		stopping = true;
		// With nothing pending it shuts down at once; otherwise it blocks until the last delivery
		// wakes it.
		if (pendingCount.get() == 0) {
			drainAndClose();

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
	 * The quit message is posted behind any callbacks already queued, so those still run first.
	 * The stopped flags and interrupts end both worker loops before the channels and streams are
	 * closed and the file deleted.
	 */
	final void drainAndClose() {
		handler.post(new Runnable() {
			@Override
			public final void run() {
				synchronized (workerThread) {
					if (workerThread.getLooper() != null)
						workerThread.getLooper().quit();
				}
			}
		});

        reader.stopped = true;
        writer.stopped = true;
        reader.interrupt();
        writer.interrupt();

        try {
            if (inputChannel != null) inputChannel.close();
            if (outputChannel != null) outputChannel.close();
            if (inputStream != null) inputStream.close();
            if (outputStream != null) outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tempFile.delete();
	}

    private void itemDone() {
        if (pendingCount.decrementAndGet() <= 0 && stopping) {
            drainAndClose();

            synchronized (drainLock) {
                drainLock.notifyAll();
            }
        }
    }
}
