/*
 * Plays a repeating run of decoded frames at a fixed interval. A nested ImageBuffer decodes frames
 * from a VideoBuffer on its own thread into a small pool of reusable bitmaps, moving them between
 * a free queue and a ready queue. The play thread takes ready bitmaps, waits for each frame's slot
 * at frameIntervalMs times its index after startTime, and hands the bitmap to FrameCallback with
 * its index within the loop. Every capacity frames, or after a seek, the ready queue is reset and
 * the timeline restarts. The paused flag is also the monitor the play thread waits on.
 */
package com.velbeno.gifshow.media.player;

import android.graphics.Bitmap;

import com.velbeno.gifshow.media.buffer.VideoBuffer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoFramePlayer {
   /**
    * While this is true the play thread waits on this same object, so whoever sets it must also
    * call notify on it for playback to continue.
    */
   final AtomicBoolean paused = new AtomicBoolean(false);
   final FrameBuffer frameBuffer;
   final PlayerListener playerListener;
   final int frameIntervalMs;
   VideoFramePlayer.FrameCallback frameCallback;
   Thread playThread;
   boolean stopped;
   boolean seeking;

   public VideoFramePlayer(VideoFramePlayer.FrameCallback frameCallback, VideoBuffer buffer, PlayerListener playerListener, int frameIntervalMs, int capacity) {
      this.frameBuffer = new ImageBuffer(buffer, capacity);
      this.playerListener = playerListener;
      this.frameCallback = frameCallback;
      this.frameIntervalMs = frameIntervalMs;
   }

   public final synchronized void start() {
      // start can succeed only once per instance, because playThread is assigned here and never
      // cleared.
      if(this.playThread != null) {
         throw new IllegalStateException("Video player cannot play twice");
      } else {
         this.playThread = new Thread("play-looper") {
            public final void run() {
               try {
                  long startTime = 0L;
                  int frameIndex = 0;
                  while(!VideoFramePlayer.this.stopped) {
                     synchronized(VideoFramePlayer.this.paused) {
                        while(VideoFramePlayer.this.paused.get()) {
                           long pauseStart = System.currentTimeMillis();
                           if(VideoFramePlayer.this.playerListener != null) {
                              VideoFramePlayer.this.playerListener.onPause();
                           }

                           try {
                              VideoFramePlayer.this.paused.wait();
                           } catch (InterruptedException e) {
                              e.printStackTrace();
                           }

                           // Returning here still runs the outer finally, which reports onPause
                           // and stops the decoding thread.
                           if(VideoFramePlayer.this.stopped) {
                              return;
                           }

                           if(!VideoFramePlayer.this.paused.get() && VideoFramePlayer.this.playerListener != null) {
                              VideoFramePlayer.this.playerListener.onResume();
                           }

                           // shift the timeline by the time spent paused
                           startTime += System.currentTimeMillis() - pauseStart;
                        }
                     }

                     boolean resumeAfterTake;
                     // With capacity 30, frameIndex 1 to 29 takes the first branch. Index 0, a
                     // pending seek or capacity 0 take the reset branch. frameIndex reaches 30
                     // after the loop's last frame and is set back to 0 here.
                     if(!VideoFramePlayer.this.seeking && VideoFramePlayer.this.frameBuffer.getCapacity() != 0 && frameIndex % VideoFramePlayer.this.frameBuffer.getCapacity() != 0) {
                        resumeAfterTake = false;
                     } else {
                        // start of a loop or after a seek: refill the buffer and restart the timeline
                        resumeAfterTake = VideoFramePlayer.this.playerListener != null;
                        VideoFramePlayer.this.frameBuffer.reset();
                        startTime = System.currentTimeMillis();
                        VideoFramePlayer.this.seeking = false;
                        frameIndex = 0;
                     }

                     Bitmap frame;
                     try {
                        // Blocks until the decoder thread has queued a bitmap; once the buffer is
                        // stopped it returns null instead.
                        frame = VideoFramePlayer.this.frameBuffer.take();
                     } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                     } finally {
                        // Runs even when take is interrupted. Restarting startTime after a
                        // possibly long wait keeps the loop's first frame from counting as late.
                        if(resumeAfterTake) {
                           VideoFramePlayer.this.playerListener.onResume();
                           startTime = System.currentTimeMillis();
                        }
                     }

                     // This is the time left until the frame's slot. With a 40 ms interval,
                     // frameIndex 3 and 100 ms elapsed, the wait is 20 ms. Waits of 10 ms or less,
                     // and negative waits when playback is behind, are skipped so the frame shows
                     // at once.
                     long delay = VideoFramePlayer.this.frameIntervalMs * frameIndex - (System.currentTimeMillis() - startTime);
                     if(delay > 10L) {
                        try {
                           Thread.sleep(delay);
                        } catch (InterruptedException e) {
                           // The bitmap goes back to the free pool and frameIndex is left
                           // unchanged, so the next ready bitmap takes this slot.
                           VideoFramePlayer.this.frameBuffer.recycle(frame);
                           continue;
                        }
                     }

                     if(VideoFramePlayer.this.frameBuffer.getCapacity() != 0) {
                        VideoFramePlayer.this.frameCallback.onFrame(frameIndex % VideoFramePlayer.this.frameBuffer.getCapacity(), frame);
                     }

                     ++frameIndex;
                     // After a loop's last frame the thread waits one more interval, so that frame
                     // stays up for its full time before the reset.
                     if(VideoFramePlayer.this.frameBuffer.getCapacity() != 0 && frameIndex % VideoFramePlayer.this.frameBuffer.getCapacity() == 0) {
                        try {
                           sleep((long)VideoFramePlayer.this.frameIntervalMs);
                        } catch (InterruptedException e) {
                           e.printStackTrace();
                        }
                     }
                  }
               } finally {
                  if(VideoFramePlayer.this.playerListener != null) {
                     VideoFramePlayer.this.playerListener.onPause();
                  }

                  VideoFramePlayer.this.frameBuffer.stop();
               }
            }
         };
         this.playThread.start();
      }
   }

   /**
    * Forwards the request to the listener only while not stopped, and leaves the paused flag
    * itself untouched. Listener exceptions are printed and dropped.
    */
   public final void setPaused(boolean paused) {
      PlayerListener listener = this.playerListener;
      if(!this.stopped && listener != null) {
         try {
            listener.setPaused(paused);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private static final class ImageBuffer implements VideoFramePlayer.FrameBuffer {
      final BlockingQueue<Bitmap> freeBuffers = new LinkedBlockingQueue<>();
      final BlockingQueue<Bitmap> readyBuffers = new LinkedBlockingQueue<>();
      int bufferCount;
      VideoBuffer source;
      int capacity;
      /**
       * Position in the current loop; it wraps to 0 at capacity and maps onto source frames modulo
       * bufferCount.
       */
      int readIndex;
      Thread thread;

      ImageBuffer(VideoBuffer source, int capacity) {
         this.source = source;
         this.bufferCount = this.source.getFrameCount();
         this.capacity = capacity;
         int width = this.source.getHeight();
         int height = this.source.getRotation();
         // Pool size is the source frame count plus one, capped at 10, so 4 frames give 5 bitmaps
         // and 50 give 10. An OutOfMemoryError ends filling early with a smaller pool.
         int count = Math.min(this.bufferCount + 1, 10);
         int created = 0;

         while(created < count) {
            try {
               this.freeBuffers.add(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
               ++created;
            } catch (OutOfMemoryError e) {
               e.printStackTrace();
               break;
            }
         }

         this.thread = new Thread(new Runnable() {
            public final void run() {
               try {
                  while(ImageBuffer.this.thread != null) {
                     // With capacity 30 and 20 source frames, readIndex 0 to 29 reads frames 0 to
                     // 19 and then 0 to 9 before it wraps.
                     if(ImageBuffer.this.readIndex >= ImageBuffer.this.capacity) {
                        ImageBuffer.this.readIndex = 0;
                     }

                     Bitmap bitmap = ImageBuffer.this.freeBuffers.take();
                     // Shares its lock with reset, so a drain cannot fall between a read and its
                     // enqueue.
                     synchronized(ImageBuffer.this.readyBuffers) {
                        // The index advances even when readFrame fails. An empty source or a
                        // failed read returns the bitmap to the free pool, and the loop tries
                        // again.
                        if(ImageBuffer.this.bufferCount == 0 || !ImageBuffer.this.source.readFrame(ImageBuffer.this.readIndex++ % ImageBuffer.this.bufferCount, bitmap)) {
                           ImageBuffer.this.freeBuffers.add(bitmap);
                           continue;
                        }

                        ImageBuffer.this.readyBuffers.add(bitmap);
                     }
                  }
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               ImageBuffer.this.freeBuffers.clear();
               ImageBuffer.this.readyBuffers.clear();
            }
         }, "ImageBuffer");
         this.thread.start();
      }

      public final void stop() {
         // The interrupt unblocks the producer's take, and nulling the field ends its loop and
         // makes take return null.
         this.thread.interrupt();
         this.thread = null;
      }

      public final void recycle(Bitmap bitmap) {
         this.freeBuffers.add(bitmap);
      }

      public final Bitmap take() throws InterruptedException {
         Bitmap bitmap;
         if(this.thread == null) {
            bitmap = null;
         } else {
            bitmap = this.readyBuffers.take();
         }

         return bitmap;
      }

      public final int getCapacity() {
         return this.capacity;
      }

      public final void reset() {
         synchronized(this.readyBuffers) {
            // Draining is skipped when the ready count equals readIndex, as when nothing decoded
            // since the last wrap has been taken yet. Otherwise the queued bitmaps return to the
            // pool and decoding restarts at frame 0.
            if(this.readyBuffers.size() != this.readIndex) {
               this.readIndex = 0;

               while(true) {
                  Bitmap bitmap = this.readyBuffers.poll();
                  if(bitmap == null) {
                     break;
                  }

                  this.freeBuffers.add(bitmap);
               }
            }

         }
      }
   }

   public interface FrameCallback {
      void onFrame(int index, Bitmap frame);
   }

   interface FrameBuffer {
      void stop();

      Bitmap take() throws InterruptedException;

      void recycle(Bitmap bitmap);

      int getCapacity();

      void reset();
   }
}
