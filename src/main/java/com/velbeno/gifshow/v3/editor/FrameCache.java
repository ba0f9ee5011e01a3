/*
 * Process-wide cache of video frames for the player set on it. getFrame() answers at once from two
 * LRU caches, one keyed by an MD5 of video path and time and one by time alone. When the
 * path-keyed entry is missing or too small, it also queues a background fetch on a small bounded
 * pool, and pendingKeys keeps the same key from being queued twice. A fetched frame is scaled to
 * the largest size requested so far, stored in both caches, and the caller's Dismissible is
 * notified so it can ask again. FrameCacheListener clears the path-keyed cache when the player's
 * path changes.
 */
package com.velbeno.gifshow.v3.editor;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.velbeno.gifshow.plugin.impl.edit.Dismissible;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FrameCache {

    public static FrameCache instance;

    String videoPath;
    public final ExecutorService executor;
    // for fetch frame task deduping
    public final Set<String> pendingKeys;
    // frames map, key is derived from video path & timestamp
    public volatile LruCache<String, Bitmap> framesByKey;
    // frames map, key is timestamp
    public volatile LruCache<String, Bitmap> framesByTime;
    public VideoSDKPlayerView player;

    private Bitmap fallbackBitmap;
    private int cachedWidth;
    private int cachedHeight;

    public static FrameCache getInstance() {
        if (instance == null) {
            synchronized (FrameCache.class) {
                if (instance == null) {
                    instance = new FrameCache();
                }
            }
        }
        return instance;
    }

    private FrameCache() {
        // Up to 5 frame fetch tasks can execute concurrently.
        // no more than 20 tasks will be queued.
        executor = new ThreadPoolExecutor(0, 5, 0L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(20),
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {
                    if (!executor.isShutdown()) {
                        FrameFetchTask task = (FrameFetchTask) executor.getQueue().poll();
                        pendingKeys.remove(task.key);
                        executor.execute(r);
                    }
                }
            });
        pendingKeys = Collections.synchronizedSet(new HashSet<>());
        // LruCache counts entries here, so these hold 60 and 30 bitmaps whatever their size.
        framesByKey = new LruCache<>(60);
        framesByTime = new LruCache<>(30);
    }

    public final Bitmap getFrame(double time, int reqWidth, int reqHeight, Dismissible listener) {
        if (player == null) {
            return null;
        }

        // Grows the request to the video's aspect ratio so it covers the requested box. For a
        // 1920×1080 video and a 100×100 request, the first call gives 177×100. The second call,
        // given width 177, keeps height 100.
        int width = computeSize(reqWidth, reqHeight)[0];
        int height = computeSize(width, reqHeight)[1];
        String key = org.apache.commons.codec.digest.DigestUtils.md5Hex(videoPath + "_" + time);

        boolean needEnqueue = true;
        Bitmap bitmap = framesByKey.get(key);
        if (bitmap != null) {
            needEnqueue = false;
            // Sizes are compared by pixel area. A larger request evicts the entry and refetches,
            // though the smaller bitmap is still returned this time. A smaller request gets a
            // scaled-down copy, and the cache keeps the larger one.
            if (width * height > bitmap.getWidth() * bitmap.getHeight()) {
                framesByKey.remove(key);
                needEnqueue = true;
            } else if (width * height < bitmap.getWidth() * bitmap.getHeight()) {
                bitmap = BitmapUtil.scaleBitmapWithConfig(bitmap, width, height, null, false);
            }
        }

        // Tracks the largest area ever requested; fetched frames are scaled to it, so one entry
        // can serve smaller requests by downscaling.
        if (cachedWidth * cachedHeight < width * height) {
            cachedWidth = width;
            cachedHeight = height;
        }

        // The first frame found is kept and returned whenever neither cache has a frame.
        if (bitmap != null && fallbackBitmap == null) {
            fallbackBitmap = bitmap;
        }

        if (needEnqueue && !pendingKeys.contains(key)) {
            pendingKeys.add(key);
            executor.execute(new FrameFetchTask(videoPath, key, time, listener));
        }

        // The time-only cache is not cleared on a path change, so it can still answer while the
        // path-keyed cache refills. Recycled bitmaps are dropped, and any size mismatch is scaled.
        if (bitmap == null) {
            key = String.valueOf(time);
            bitmap = framesByTime.get(key);
            if (bitmap != null) {
                if (bitmap.isRecycled()) {
                    framesByTime.remove(key);
                    bitmap = null;
                } else if (width * height != bitmap.getWidth() * bitmap.getHeight()) {
                    bitmap = BitmapUtil.scaleBitmapWithConfig(bitmap, width, height, null, false);
                }
            }
        }

        return bitmap != null ? bitmap : fallbackBitmap;
    }

    /**
     * Returns the smallest size with the video's aspect ratio that covers width×height. Until the
     * player knows its video size (either side 0), the request is returned unchanged.
     */
    private int[] computeSize(final int width, final int height) {
        int[] scaledSize;
        if (player.getVideoWidth() != 0 && player.getVideoHeight() != 0) {
            scaledSize = new int[2];
            int expectedHeight = player.getVideoHeight() * width / player.getVideoWidth();
            int expectedWidth = player.getVideoWidth() * height / player.getVideoHeight();
            if (expectedHeight >= height) {
                scaledSize[0] = width;
                scaledSize[1] = expectedHeight;
            } else {
                scaledSize[0] = expectedWidth;
                scaledSize[1] = height;
            }
        } else {
            scaledSize = new int[] {width, height};
        }
        return scaledSize;
    }

    private final class FrameFetchTask implements Runnable {
        final double time;
        final String key;
        /**
         * The path at submit time, compared with the current path when the task runs.
         */
        final String path;
        final Dismissible listener;

        FrameFetchTask(final String path, final String key, final double time, final Dismissible listener) {
            this.key = key;
            this.time = time;
            this.path = path;
            this.listener = listener;
        }

        @Override
        public final void run() {
            Bitmap frame = null;
            if (player != null) {
                frame = player.getFrameAtTimeWithoutEffect(time);
            }

            // A frame is stored only if the video path has not changed since the task was queued;
            // a null path is always accepted.
            if (frame != null && (path == null || path.equals(videoPath))) {
                // Uses the largest requested size at run time, not at submit time.
                Bitmap tmp = BitmapUtil.scaleBitmap(frame, cachedWidth, cachedHeight);
                framesByKey.put(key, tmp);
                framesByTime.put(time + "", tmp);
            }
            // The key is freed whether or not a frame was obtained; the listener is called only with
            // a frame, since it asks again for what it lacks.
            pendingKeys.remove(key);
            if (frame != null && listener != null) {
                listener.dismiss();
            }
        }
    }
}
