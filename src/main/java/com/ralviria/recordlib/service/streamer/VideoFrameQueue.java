/*
 * Passes video frames from a producer to a consumer through a queue that holds at most one frame.
 * enqueue waits up to 200 ms for the single slot and returns false if it stays full, and clear
 * resets any frame left behind.
 */
package com.ralviria.recordlib.service.streamer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoFrameQueue {

    private LinkedBlockingQueue<VideoFrame> queue = new LinkedBlockingQueue<>(1);

    public boolean enqueue(VideoFrame frame) {
        boolean option = false;
        try {
            // With capacity 1, a second frame blocks here until the consumer takes the first or
            // the 200 ms run out.
            option = queue.offer(frame, 200, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return option;
    }

    public VideoFrame dequeue() {
        // An empty queue returns null at once; otherwise the poll may wait up to 200 ms.
        if (!queue.isEmpty()) {
            try {
                return queue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void clear() {
        VideoFrame frame;
        while ((frame = queue.poll()) != null) {
            // Frames dropped here are reset rather than released, unlike in the audio queue.
            frame.reset();
        }
    }
}
