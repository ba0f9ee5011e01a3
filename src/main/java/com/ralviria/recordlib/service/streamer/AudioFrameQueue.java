/*
 * Buffers audio frames in an unbounded first-in first-out queue. Producers enqueue frames, a
 * consumer takes them one at a time, and clear releases every frame still waiting.
 */
package com.ralviria.recordlib.service.streamer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioFrameQueue {

    private LinkedBlockingQueue<AudioFrame> queue = new LinkedBlockingQueue<>();

    public void enqueue(AudioFrame frame) {
        if (!queue.offer(frame)) {
            frame.samples = null;
        }
    }

    public AudioFrame dequeue() {
        // An empty queue returns null at once instead of waiting; otherwise the poll may still
        // wait up to 200 ms.
        if (!queue.isEmpty()) {
            try {
                return queue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the calling thread can still see it after null is
                // returned.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }

        }
        return null;
    }

    public void clear() {
        while (queue.size() > 0) {
            AudioFrame frame = queue.poll();
            if (frame != null) {
                frame.release();
            }
        }
    }
}
