/*
 * Copies encoded H.264 and audio samples into pooled direct buffers and hands each one to a
 * single-thread executor, which writes it through an FFmpegWrapper. Encoder threads only reserve a
 * slot for the track, copy the data and queue a task. Format setup, restart and teardown are
 * queued the same way, so every wrapper call runs in submission order on the executor thread. The
 * first video codec-config sample prepares the output context and sets prepared, and only then are
 * audio samples let in. counterLock guards the pending counts and the local drop count, and the
 * bufferPools list guards the pools.
 */
package com.ralviria.recordlib.service.hardware;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.hardware.logging.HexDump;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;

import util.log.Logger;

import java.lang.ref.WeakReference;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@TargetApi(16)
public class FFmpegMuxer extends Muxer {

    /**
     * Snapshot of one queued sample: the copied buffer plus the BufferInfo fields taken by value,
     * so later changes to the caller's BufferInfo do not reach the queued task.
     */
    public static class EncodedPacket {
        public int trackIndex;
        public ByteBuffer buffer;

        // info
        public int offset;
        public int size;
        public long presentationTimeUs;
        public int flags;

        /**
         * One instance shared by every packet; in this class it is only used from executor tasks.
         */
        private static BufferInfo bufferInfoCache;

        public EncodedPacket(int trackIndex, ByteBuffer buffer, BufferInfo bufferInfo) {
            this.trackIndex = trackIndex;
            this.buffer = buffer;
            offset = bufferInfo.offset;
            size = bufferInfo.size;
            presentationTimeUs = bufferInfo.presentationTimeUs;
            flags = bufferInfo.flags;
        }

        /**
         * Refills and returns the shared cached instance, so the result is valid only until the
         * next call on any packet. processFrame and addAdtsHeader may change its size in place.
         */
        public BufferInfo getBufferInfo() {
            if (bufferInfoCache == null) {
                bufferInfoCache = new BufferInfo();
            }
            bufferInfoCache.set(offset, size, presentationTimeUs, flags);
            return bufferInfoCache;
        }
    }

    private final Object lock = new Object();
    /**
     * Written on the executor thread and read by tryAcquireSlot on encoder threads to refuse audio
     * until the context is prepared.
     */
    private volatile boolean prepared;

    /**
     * The reference is also stored so that configure can give the same callback to the new wrapper
     * that restart creates.
     */
    public void setCallback(WeakReference<StreamerCallback> callback) {
        callbackRef = callback;
        ffmpegWrapper.setCallbackWeakReference(callback);
    }

    private FFmpegWrapper ffmpegWrapper;
    private boolean released;
    /**
     * Set by stop before the teardown task runs, so writeSample drops new samples at once.
     */
    private volatile boolean closed;

    /**
     * Fixed track numbers: addTrack returns 0 for AVC video and 1 for every other MIME type, and
     * the slot and pool logic keys on the same values.
     */
    private final int videoIndex = 0;
    private final int audioIndex = 1;
    private volatile boolean running;

    /**
     * Pushes bitrate limits, log interval and callback into the current wrapper and resets the
     * lifecycle flags. Config bitrates are multiplied by 1000, so 800 becomes 800000. Called from
     * the constructor and from restart after a fresh wrapper is made.
     */
    private void configure(KSYStreamerConfig config, FORMAT format) {
        running = false;

        ffmpegWrapper.setInitVideoBitrate(config.getInitAverageVideoBitrate() * 1000);
        ffmpegWrapper.setMinVideoBitrate(config.getMinAverageVideoBitrate() * 1000);
        ffmpegWrapper.setMaxVideoBitrate(config.getMaxAverageVideoBitrate() * 1000);

        ffmpegWrapper.setLogInterval(logInterval);

        ffmpegWrapper.setCallbackWeakReference(callbackRef);

        prepared = false;
        released = false;
        closed = false;
    }

    private int videoWidth;
    private int videoHeight;

    private int flushCount;
    private int droppedFrames;
    private Object counterLock = new Object();

    private WeakReference<StreamerCallback> callbackRef;

    private int logInterval;

    private LinkedBlockingQueue<EncodedPacket> packetQueue;
    private ExecutorService executor;

    // executor thread
    private byte[] metadataBuffer;

    @Override
    public void restart(final KSYStreamerConfig config, final FORMAT format) {
        // Queued rather than run inline, so it happens after every sample already submitted and
        // the old context is finalized before a new FFmpegWrapperNew replaces it. prepared goes
        // false, so audio is refused until the next video config sample.
        submit(new Runnable() {
            @Override
            public void run() {
                FFmpegMuxer.super.restart(config, format);

                ffmpegWrapper.finalizeAVFormatContextNative();
                prepared = false;
                ffmpegWrapper = new FFmpegWrapperNew();
                configure(config, format);
            }
        });

    }

    public FFmpegMuxer(KSYStreamerConfig config, FORMAT format) {
        super(config, format);

        frameCount = 0;
        flushCount = 0;
        droppedFrames = 0;

        ffmpegWrapper = new FFmpegWrapperNew();
        packetQueue = new LinkedBlockingQueue<>(120);
        // A single worker thread is what keeps the wrapper calls in order.
        executor = Executors.newSingleThreadExecutor();

        // The ADTS scratch array exists only when ADTS is required, which is also the only case in
        // which addAdtsHeader is called.
        if (isAdtsRequired()) {
            metadataBuffer = new byte[1024];
        }

        bufferPools = new ArrayList<>();
        // Holds a copy of the latest video config sample, which must fit in its 20000 bytes.
        configBuffer = ByteBuffer.allocateDirect(20000);
        configure(config, format);
    }

    /**
     * Caps on queued tasks per track; recycleBuffer keeps the same caps on pooled buffers.
     */
    private static final int MAX_VIDEO_QUEUE_SIZE = 10;
    private static final int MAX_AUDIO_QUEUE_SIZE = 100;


    /**
     * Slots taken and not yet released, guarded by counterLock.
     */
    private int videoPending = 0;
    private int audioPending = 0;


    public void applyFormat(MediaFormat format) {
        super.addTrack(format);
    }

    // the format is applied on the executor thread
    @Override
    public int addTrack(final MediaFormat format) {
        // Returns the index at once, while the format itself is applied later on the executor,
        // ahead of any sample written after this call.
        int index;

        // is video
        if (format.getString(MediaFormat.KEY_MIME).compareTo(MediaFormat.MIMETYPE_VIDEO_AVC) == 0) {
            index = videoIndex;
        } else {
            index = audioIndex;
        }

        // Grows the pool list so get(index) is valid; adding track 1 first also creates the pool
        // for track 0.
        synchronized (bufferPools) {
            while (bufferPools.size() < index + 1) {
                bufferPools.add(new ArrayDeque<ByteBuffer>());
            }
        }

        submit(new Runnable() {
            @Override
            public void run() {
                applyFormat(format);
            }
        });

        return index;
    }

    /**
     * Returns false when the executor rejects the task, for example after release has shut it
     * down; callers use this to undo their bookkeeping.
     */
    private boolean submit(Runnable runnable) {
        boolean ret = false;
        try {
            executor.submit(runnable);
            ret = true;
        } catch (Exception e) {
        }

        return ret;
    }

    @Override
    public void onFlush(final int spaceInBytes) {
        synchronized (lock) {
        }
    }


    @Override
    public void stop() {
        closed = true;
        submit(new Runnable() {
            @Override
            public void run() {
                releaseResources();
            }
        });
    }

    /**
     * Runs on the executor; finalizes the native context and clears prepared so audio slots are
     * refused again.
     */
    private void releaseResources() {
        ffmpegWrapper.finalizeAVFormatContextNative();
        prepared = false;
        packetQueue.clear();
    }

    /**
     * Queues the shutdown, so tasks submitted before it still run; afterwards submit returns false
     * and writeSample takes its undo path.
     */
    public void release() {
        submit(new Runnable() {
            @Override
            public void run() {
                awaitExecutorShutdown();
            }
        });
    }

    private void awaitExecutorShutdown() {
        executor.shutdown();
        try {
            executor.awaitTermination(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // The counters are zeroed even if the wait was interrupted.
            videoPending = 0;
            audioPending = 0;
        }
    }

    ArrayList<ArrayDeque<ByteBuffer>> bufferPools;

    /**
     * Copies the buffer's remaining bytes into a pooled buffer for the track, or into a new direct
     * buffer of the same capacity when the pool is empty, then rewinds to 0. Because the data is
     * copied, the caller's buffer is free again once writeSample returns.
     */
    private EncodedPacket obtainPacket(int trackIndex, ByteBuffer buffer, BufferInfo bufferInfo) {
        ByteBuffer pktBuffer;
        synchronized (bufferPools) {
            if (bufferPools.get(trackIndex).isEmpty()) {
                pktBuffer = ByteBuffer.allocateDirect(buffer.capacity());
            } else {
                pktBuffer = bufferPools.get(trackIndex).remove();
            }
        }
        pktBuffer.put(buffer);
        pktBuffer.position(0);
        return new EncodedPacket(trackIndex, pktBuffer, bufferInfo);
    }

    /**
     * Clears the buffer and returns it to its pool unless the pool already holds 10 (video) or 100
     * (audio) buffers, in which case it is left for the garbage collector.
     */
    private void recycleBuffer(ByteBuffer buffer, int pool) {
        synchronized (lock) {
            if (!released) {
                buffer.clear();
                synchronized (bufferPools) {
                    int size = 0;
                    if (pool == videoIndex) {
                        size = 10;
                    } else {
                        size = 100;
                    }
                    if (bufferPools.get(pool).size() < size) {
                        bufferPools.get(pool).add(buffer);
                    }
                }
            }

        }
    }


    /**
     * Only stores the size; it takes effect at the next video config sample after preparation,
     * through reconfigResolution.
     */
    public void setResolution(int width, int height) {
        Logger.d("reconfigResolution, width:%d, height:%d", width, height);

        videoWidth = width;
        videoHeight = height;
    }

    private ByteBuffer configBuffer;

    @Override
    public void writeSample(final int trackIndex,
                            final ByteBuffer buffer, final BufferInfo bufferInfo) {
        // Called on encoder threads in the order: reserve a slot, copy the data, queue the write.
        // When the queue is full, a video sample is counted as dropped and an audio sample is
        // dropped silently.
        if (closed) {
            return;
        }

        if (!tryAcquireSlot(trackIndex)) {
            if (trackIndex == videoIndex) {
                synchronized (counterLock) {
                    ++droppedFrames;
                }
            }

            return;
        }

        final EncodedPacket packet = obtainPacket(trackIndex, buffer, bufferInfo);

        // The task owns the buffer and the slot; finally returns both even if the write throws.
        boolean ret = submit(new Runnable() {
            @Override
            public void run() {
                try {
                    processFrame(packet.trackIndex, packet.buffer, packet.getBufferInfo());
                } finally {
                    recycleBuffer(packet.buffer, trackIndex);
                    releaseSlot(trackIndex);
                }
            }
        });

        // If queueing failed the task will never run, so the buffer and the slot are returned here
        // instead.
        if (!ret) {
            recycleBuffer(packet.buffer, trackIndex);
            releaseSlot(trackIndex);
        }
    }

    /**
     * Lets a producer see video back-pressure; this is true once 10 video tasks are pending.
     */
    public boolean isVideoQueueFull() {
        synchronized (counterLock) {
            return videoPending >= MAX_VIDEO_QUEUE_SIZE;
        }
    }

    /**
     * Example: with 10 video tasks pending a new video sample gets false, and before preparation
     * an audio sample gets false whatever the count.
     */
    private boolean tryAcquireSlot(int trackIndex) {
        boolean ret = false;

        boolean isVideoPacket = trackIndex == videoIndex;

        synchronized (counterLock) {
            if (isVideoPacket) {
                if (videoPending >= MAX_VIDEO_QUEUE_SIZE) {
                    return ret;
                }

                ++videoPending;
            } else {
                if (!prepared) {
                    Logger.d("_atomicIncreaseTaskIndex audio fail, ffmpegWrapper is prepared yet");
                    return ret;
                }

                if (audioPending >= MAX_AUDIO_QUEUE_SIZE) {
                    return ret;
                }
                ++audioPending;
            }

            ret = true;
        }
        return ret;
    }

    protected void releaseSlot(int trackIndex) {
        boolean isVideoPacket = trackIndex == videoIndex;
        synchronized (counterLock) {
            if (isVideoPacket) {
                --videoPending;
            } else {
                --audioPending;
            }
        }
    }

    private byte[] avccHeader;
    private int frameCount;


    /**
     * Runs on the executor thread for each queued sample after super.writeSample. Codec-config
     * samples set up or reconfigure video and are never written as packets. Other samples are
     * given an ADTS header when needed, clipped to their payload and written with a millisecond
     * timestamp.
     */
    private void processFrame(int trackIndex,
                              ByteBuffer buffer, BufferInfo bufferInfo) {
        super.writeSample(trackIndex, buffer, bufferInfo);

        ++frameCount;

        boolean isConfig = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;

        if (isConfig) {
            if (trackIndex == videoIndex) {
                avccHeader = captureVideoConfig(buffer, bufferInfo);
                // First video config after a start or restart: builds options from it, resets the
                // local drop count and prepares the output context; setting prepared then lets
                // audio in.
                if (!prepared) {

                    FFmpegWrapperAVOptions options = buildOptions(avccHeader);
                    ffmpegWrapper.setAVOptions(options);


                    synchronized (counterLock) {
                        droppedFrames = 0;
                    }
                    ffmpegWrapper.prepareAVFormatContext(getOutputPath());
                    prepared = true;
                } else {
                    // A later config sample reuses the context with the size last given to
                    // setResolution.
                    ffmpegWrapper.reconfigResolution(avccHeader, videoWidth, videoHeight);
                }

            }

        } else {

            if (trackIndex == audioIndex) {
                // prepend an ADTS header to the AAC frame
                if (isAdtsRequired()) {
                    addAdtsHeader(buffer, bufferInfo);
                }
            }

            // Limits the buffer to exactly the payload; after addAdtsHeader the size already
            // includes the 7 header bytes. The adjusted timestamp is then divided by 1000, e.g.
            // 1500000 µs becomes 1500 ms.
            buffer.position(bufferInfo.offset);
            buffer.limit(bufferInfo.offset + bufferInfo.size);

            // ms
            long pts = getAdjustedPts(bufferInfo.presentationTimeUs, trackIndex) / 1000;

            if(bufferInfo.offset > 0)
                Logger.d("offset > 0!!!!!!! 你敢信？我是派来监控绿屏可能性的");

            if (!isFinished()) {
                if (trackIndex == videoIndex) {
                    // Video frames that arrive before any config sample are dropped.
                    if (avccHeader == null) {
                        Logger.d("avcc for video not set yet ,can send video frame!");
                        return;
                    }

                    boolean isKeyFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0;
                    // Every key frame is written right after the stored AVCC header.
                    if (isKeyFrame) {
                        ffmpegWrapper.sendVideoAvccHeader();
                    }
                    ffmpegWrapper.writeAVPacketFromEncodedData(buffer, true,
                            isKeyFrame, bufferInfo.offset, bufferInfo.size, pts);
                } else {
                    ffmpegWrapper.writeAVPacketFromEncodedData(buffer, false,
                            false, bufferInfo.offset, bufferInfo.size, pts);

                }

            }

            // Once the base muxer reports finished, the native context is finalized after this
            // write.
            if (isFinished()) {
                releaseResources();
            }

        }
    }

    public void adjustBitrate(int bitrate) {
        ffmpegWrapper.adjustVideoBitrate(bitrate);
    }

    /**
     * Maps the output format to a format name (MPEG4 to mp4, HLS to hls, RTMP to flv) and throws
     * for any other. The video bitrate uses the max average value, and the frame size comes from
     * CameraSharedData rather than from setResolution.
     */
    private FFmpegWrapperAVOptions buildOptions(byte[] avcCbytes) {
        FFmpegWrapperAVOptions options = new FFmpegWrapperAVOptions();

        switch (outputFormat) {
            case MPEG4:
                options.outputFormatName = "mp4";
                break;
            case HLS:
                options.outputFormatName = "hls";
                break;
            case RTMP:
                options.outputFormatName = "flv";
                break;
            default:
                throw new IllegalArgumentException("Unrecognized format!");
        }

        options.avcCbytes = avcCbytes;
        options.videoBitrate = config.getMaxAverageVideoBitrate() * 1000;
        options.audioBitrate = config.getAudioBitrate() * 1000;
        options.videoWidth = CameraSharedData.targetWidth;
        options.videoHeight = CameraSharedData.targetHeight;
        options.audioSampleRate = config.getSampleAudioRateInHz();
        options.numAudioChannels = config.getAudioChannels();

        options.frameRate = config.getFrameRate();

        return options;
    }

    // return : header
    public byte[] captureVideoConfig(ByteBuffer currentBuffer, BufferInfo bufferInfo) {
        //get videoConfig
        byte[] videoConfig = null;
        // Copies size bytes from offset into a new array, writes them back in the same place and
        // leaves the position at offset. The same bytes are also copied into configBuffer.
        videoConfig = new byte[bufferInfo.size];

        currentBuffer.position(bufferInfo.offset);
        currentBuffer.get(videoConfig, 0, bufferInfo.size);
        currentBuffer.position(bufferInfo.offset);
        currentBuffer.put(videoConfig, 0, bufferInfo.size);
        currentBuffer.position(bufferInfo.offset);

        configBuffer.clear();
        configBuffer.put(videoConfig, 0, bufferInfo.size);

        Logger.d("[metadata]captureH264MetaData after get videoConfig:%s", HexDump.dump(videoConfig, 50));

        return videoConfig;

    }

    /**
     * Builds the 7-byte header plus payload in metadataBuffer, writes it back over the buffer from
     * offset and grows bufferInfo.size by 7. The payload is read from the buffer's current
     * position, and size + 7 must fit the 1024-byte scratch array.
     */
    private void addAdtsHeader(ByteBuffer buffer, BufferInfo bufferInfo) {
        int size = bufferInfo.size;
        int adtsSize = size + 7;

        fillAdtsHeader(metadataBuffer, adtsSize);

        buffer.get(metadataBuffer, 7, size);
        buffer.position(bufferInfo.offset);
        buffer.limit(bufferInfo.offset + adtsSize);

        try {
            buffer.put(metadataBuffer, 0, adtsSize);
            buffer.position(bufferInfo.offset);
            bufferInfo.size = adtsSize;
        } catch (BufferOverflowException e) {
            buffer.put(metadataBuffer, 0, adtsSize);
        }

    }

    /**
     * Bytes 3 to 5 carry packetLen, the full frame length including the header, split into its top
     * two bits, the next eight and the low three. Example: packetLen 107 gives 64, 13 and 127.
     */
    private void fillAdtsHeader(byte[] packet, int packetLen) {
        packet[0] = (byte) 0xFF;// sync
        packet[1] = (byte) 0xF9;// version profile
        packet[2] = (byte) 0x50;// sr_index + priavte + channel

        packet[3] = (byte) (64 + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * These getters read the current wrapper, which restart replaces, so after a restart they
     * report from the new one.
     */
    public int getUploadedKBytes() {
        return ffmpegWrapper.getUploadedKBytes();
    }

    /**
     * Adds the video samples refused in writeSample to the wrapper's own count; the local part
     * resets when the context is prepared.
     */
    public int getDroppedFrameCount() {
        return ffmpegWrapper.getDroppedFrameCount() + droppedFrames;
    }

    public int getDnsParseTime() {
        return ffmpegWrapper.getDnsParseTime();
    }

    public int getConnectTime() {
        return ffmpegWrapper.getConnectTime();
    }

    public float getCurrentBitrate() {
        return ffmpegWrapper.getCurrentBitrate();
    }

    public long getEncodedFrames() {
        return ffmpegWrapper.getEncodedFrames();
    }

    public String getRtmpHostIP() {
        return ffmpegWrapper.getRtmpHostIP();
    }

    public String getRtmpDomain() {
        return ffmpegWrapper.getRtmpDomain();
    }

    public String getRtmpStreamId() {
        return ffmpegWrapper.getRtmpStreamId();
    }

    public long getRtmpSendBufferLen() {
        return ffmpegWrapper.getRtmpSendBufferLen();
    }
}
