/*
 * Captures microphone PCM on a dedicated thread and runs each read through reverb, the BGM, PIP
 * and raw-data callbacks, local playback and muting. It then hands the result to a handler thread
 * that copies it into MediaCodec input buffers of the AudioEncoder. configure builds the encoder
 * and starts the capture thread, which opens the microphone and blocks on waitLock until
 * startCapture sets capturing. stopCapture clears that flag; the loop then queues a last
 * end-of-stream buffer, drains the encoder and releases everything. Pooled PcmBuffers pass between
 * the two threads through pendingBuffers under queueLock, and reverbLock keeps setReverb from
 * swapping the reverb mid-conversion.
 */
package com.ralviria.recordlib.service.hardware;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.hardware.pool.ObjectPool;
import com.ralviria.recordlib.service.util.audio.AudioCapture;
import com.ralviria.recordlib.service.util.audio.AudioReverb;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;
import com.ralviria.recordlib.service.util.audio.OnPipMixerListener;
import com.ralviria.recordlib.service.util.audio.PcmPlayer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(16)
public class MicrophoneEncoder implements Runnable {

  // Parameters
  private boolean screenStreaming;
  private Context context;
  private int maxReadSize;

  // Encoder
  private AudioEncoder audioEncoder;
  private FFmpegMuxer callback;
  private MediaCodec mediaCodec;

  // Capture thread
  private Thread thread;
  private AudioCapture audioCapture;
  private volatile boolean capturing;
  private HandlerThread handlerThread;
  private EncoderHandler handler;
  private boolean threadStarted;
  private final Object waitLock = new Object();

  private OnAudioRawDataListener rawDataListener;
  private OnBgmMixerListener bgmMixerListener;
  private OnPipMixerListener pipMixerListener;

  // Default properties
  private long baseTimestamp = 0L;
  private long sampleCount = 0L;
  private boolean paused = false;
  private boolean muted = false;
  private float volume = 1.0f;
  private boolean localPlayback = false;
  private PcmPlayer pcmPlayer;
  private int reverbType = 0;
  private AudioReverb reverb;
  private Lock reverbLock = new ReentrantLock();

  private volatile boolean communicationMode = false;

  public MicrophoneEncoder(KSYStreamerConfig config, FFmpegMuxer callback) throws IOException {
    this.callback = callback;

    configure(config);
    pcmPlayer = new PcmPlayer();
  }

  private void configure(KSYStreamerConfig config) throws IOException {
    // Let a previous capture thread finish its own cleanup before its fields are replaced
    if (thread != null && thread.isAlive()) {
      // Clearing capturing ends the feed loop, and the interrupt wakes a thread still blocked on
      // waitLock; join then waits for whichever cleanup path it takes.
      capturing = false;
      thread.interrupt();
      try {
        thread.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    // Initialize the encoder
    audioEncoder = new AudioEncoder(
            config.getAudioChannels(),
            config.getAudioBitrate() * 1000,
            config.getSampleAudioRateInHz(),
            callback
    );
    // Cleared so encodeBuffer fetches the codec of the new AudioEncoder instead of keeping the old
    // one.
    mediaCodec = null;
    threadStarted = false;
    capturing = false;

    this.context = config.getContext();
    this.screenStreaming = config.isStreamingScreen();
    // Start capture handling thread
    startThread();
    String log = "Finished init. encoder : "+audioEncoder.encoder;
  }

  /**
   * Must run before EncoderHandler is built, because the handler derives its buffer capacity from
   * the maxReadSize set here.
   */
  private void createAudioCapture() {
    audioCapture = new AudioCapture(
            context,
            MediaRecorder.AudioSource.MIC,
            audioEncoder.sampleRate,
            audioEncoder.channelCount,
            2
    );
    // Applies the volume stored by setVolume, which may have been set before any capture existed.
    audioCapture.setVolume(volume);
    maxReadSize = audioCapture.getMaxReadSizeInBytes();
  }

  public void startCapture() {
    synchronized (waitLock) {
      paused = false;
      // Counters are reset and communication mode turned off for each session; notify wakes run,
      // which is waiting for capturing to become true.
      sampleCount = 0;
      baseTimestamp = 0;
      capturing = true;
      communicationMode = false;
      waitLock.notify();
    }
  }

  public void stopCapture() {
    synchronized (waitLock) {
      paused = false;
      // The interrupt makes a run still inside waitLock.wait clean up and exit. A loop already
      // feeding ends instead because capturing is now false, and finishes with the end-of-stream
      // drain.
      if (thread != null) thread.interrupt();
      capturing = false;
      pcmPlayer.stop();
    }
  }

  public void releasePlayer() {
    if (pcmPlayer != null) {
      pcmPlayer.release();
      pcmPlayer = null;
    }
  }

  public void reconfigure(KSYStreamerConfig config) throws IOException {
    // Just reconfigure a new AudioEncoder
    configure(config);
  }

  private void startThread() {
    if (!threadStarted) {
      thread = new Thread(this, "MicrophoneEncoder");
      thread.setPriority(Thread.MAX_PRIORITY);
      thread.start();
      threadStarted = true;
    }
  }

  @Override
  public void run() {
    // The microphone is opened and started here, before startCapture, so capture is already
    // running while this thread waits.
    createAudioCapture();
    audioCapture.startCapturing();

    if (handlerThread != null) {
      handlerThread.quit();
    }
    handlerThread = new HandlerThread("audio_encoder_worker_thread");
    handlerThread.start();
    handler = new EncoderHandler(handlerThread.getLooper());
    if (screenStreaming){
      handlerThread.setPriority(Thread.MAX_PRIORITY);
      // Posted so the audio priority is set on the handler thread itself, since
      // Process.setThreadPriority with one argument changes only the calling thread.
      handler.post(new Runnable() {
        @Override
        public void run() {
          Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        }
      });
    }

    // Wait until we have started capturing
    synchronized (waitLock) {
      // Looping on the flag keeps a wakeup without startCapture from starting the feed.
      while (!capturing) {
        try {
          waitLock.wait();
        } catch (InterruptedException e) {
          // An interrupt while waiting ends the thread without encoding anything; all parts are
          // released and threadStarted is cleared so a new thread can start.
          e.printStackTrace();
          // Cleanup
          audioCapture.stop();
          audioCapture.release();
          audioEncoder.release();
          handlerThread.quit();
          threadStarted = false;
          return;
        }
      }
    }

    String log = "Begin Audio transmission to encoder. encoder : "+audioEncoder.encoder;

    // Set up high priority for capture thread
    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

    // Feed encoder with captured audio
    while (capturing) {
      if (!paused) {
        // Signal input encoder
        audioEncoder.drainEncoder(false);
        readAndEncode(false);
      } else {
        try {
          // While paused no reads happen; the thread polls the flags every 100 ms.
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    // Drain audio recorder & encoder
    readAndEncode(true);
    // Cleanup
    audioCapture.stop();
    // Signal End of Stream to encoder
    audioEncoder.drainEncoder(true);

    // Cleanup
    audioCapture.release();
    audioEncoder.release();
    handlerThread.quit();
    threadStarted = false;
  }

  /**
   * Called only from run, so the handler's currentBuffer is touched by the capture thread alone.
   */
  private void readAndEncode(boolean endOfStream) {
    // Check for microphone setting change
    if (communicationMode && !audioCapture.isCommunicationMode()) {
      // communicationMode is volatile and may be flipped from any thread; the preset change itself
      // happens here on the capture thread, before the next read.
      audioCapture.enableCommunicationPreset();
    } else if (!communicationMode && audioCapture.isCommunicationMode()) {
      audioCapture.disableCommunicationPreset();
    }

    // Grab audio from microphone
    ShortBuffer audioBuffer = audioCapture.read();

    // Skip this step if we have an invalid read
    if (audioBuffer != null) {
      // Process and encode the data
      final int size = audioBuffer.limit();
      // Just copy, so pass array reference
      final short[] audioData = audioBuffer.array();

      // The final read skips the reverb and callback chain; the backing array is used uncopied,
      // with only its first size samples valid.
      if (endOfStream) {
        try {
          // Queue the final samples flagged as end of stream
          if (handler.appendSamples(audioData, size, true)) {
            // appendSamples always returns true for an end-of-stream buffer, so this message is
            // always sent.
            handler.obtainMessage(EncoderHandler.ENCODE_FRAME).sendToTarget();
          }

        } catch (Exception ex) {
          ex.printStackTrace();
        }

        return;
      }

      // Empty reads are dropped only after the end-of-stream case, so an empty final read still
      // marks end of stream.
      if (size <= 0) return;

      try {
        //apply reverb effects to audio data read from microphone
        reverbLock.lock();
        // Runs under reverbLock so setReverb cannot release the reverb during convert; reverbType
        // 0 means no reverb.
        if (reverbType != 0 && reverb != null) {
          reverb.convert(audioData, size);
        }
        reverbLock.unlock();

        //callback to do BGM mixing
        short[] bgmMixed = (bgmMixerListener != null) ? bgmMixerListener.onBgmMixer(audioData, size) : audioData;
        //callback to do PIP mixing
        short[] pipMixed = (pipMixerListener != null) ? pipMixerListener.onPipMixer(bgmMixed, size) : bgmMixed;
        //callback to get mixed PCM data
        short[] finalAudio = (rawDataListener != null) ? rawDataListener.OnAudioRawData(pipMixed, size) : pipMixed;

        //playback local
        if (localPlayback && !muted) {
          // Each callback gets the previous stage's array. Playback uses the output of the whole
          // chain and is skipped while muted.
          pcmPlayer.play(finalAudio);
        }
        //mute audio(set to 0)
        if(muted) {
          // With no callbacks set, finalAudio is the capture array itself, so this zeroes its
          // first size samples in place.
          for(int index = 0; index < size; index++){
            finalAudio[index] = 0;
          }
        }

        // Offer this buffer to the encoder
        if (handler.appendSamples(finalAudio, size, false)) {
          // One ENCODE_FRAME message is posted per queued buffer, so the handler takes exactly one
          // buffer per message.
          handler.obtainMessage(EncoderHandler.ENCODE_FRAME).sendToTarget();
        }

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public void pause() {
    paused = true;
  }

  public void resume() {
    paused = false;
  }

  public void setRawDataListener(OnAudioRawDataListener listener) {
    rawDataListener = listener;
  }

  public void setBgmMixerListener(OnBgmMixerListener listener) {
    bgmMixerListener = listener;
  }

  public void setPipMixerListener(OnPipMixerListener listener){
    pipMixerListener = listener;
  }

  public void setMuted(boolean mute) {
    muted = mute;
  }

  public void setLocalPlayback(boolean localPlayback) {
    this.localPlayback = localPlayback;
  }

  public void setVolume(float volume) {
    this.volume = volume;
    // With no capture yet the value is only stored, and createAudioCapture applies it later.
    if (audioCapture != null) {
      audioCapture.setVolume(volume);
    }
  }

  public void setReverb(int type) {
    // The same type is ignored; 0 releases the reverb, and any other type replaces it with a new
    // instance for that type.
    if (type != reverbType) {
      reverbLock.lock();
      if (type == 0) {
        if (reverb != null) {
          reverb.release();
          reverb = null;
        }
      } else {
        if (reverb != null) {
          reverb.release();
        }
        reverb = new AudioReverb();
        reverb.create(44100, type);
      }
      reverbLock.unlock();
      reverbType = type;
    }
  }

  public void enableCommunicationMode(){
    communicationMode = true;
  }

  public void disableCommunicationMode(){
    communicationMode = false;
  }

  private class EncoderHandler extends Handler {

    public static final int ENCODE_FRAME = 1;

    /**
     * One capture read in shorts: maxReadSize counts bytes and each sample is two bytes. It is
     * read when the handler is built, after createAudioCapture has set it.
     */
    private final int capacity = (maxReadSize / 2);

    private PcmBuffer currentBuffer;

    /**
     * Filled by the capture thread and emptied by this handler's thread; every access holds
     * queueLock.
     */
    private LinkedList<PcmBuffer> pendingBuffers = new LinkedList<>();
    private Lock queueLock = new ReentrantLock();

    class BufferFactory implements ObjectPool.ObjectFactory
    {
      @Override
      public ObjectPool.PooledObject createNewObject() {
        return createBuffer();
      }

      public PcmBuffer createBuffer() {
        return new PcmBuffer();
      }
    }
    private ObjectPool<PcmBuffer> bufferPool = new ObjectPool<>(new BufferFactory());

    public EncoderHandler(Looper looper) {
      super(looper);
    }

    /**
     * length counts the valid entries of samples, and timestamp, in microseconds, becomes the
     * codec presentation time.
     */
    class PcmBuffer extends ObjectPool.PooledObject {
      public short[] samples = new short[capacity];
      public int length = 0;
      public boolean endOfStream = false;
      public long timestamp;

      @Override
      protected void reset() {
        length = 0;
        endOfStream = false;
      }
    }

    /**
     * numSamples must fit in the buffer's remaining room, or arraycopy throws and readAndEncode
     * catches it.
     */
    public boolean appendSamples(short[] newSamples, int numSamples, boolean endOfStream) {
      if (currentBuffer == null) {
        currentBuffer = bufferPool.obtain();
      }

      System.arraycopy(newSamples, 0, currentBuffer.samples, currentBuffer.length, numSamples);
      currentBuffer.length += numSamples;
      currentBuffer.endOfStream = endOfStream;
      // Each append overwrites the timestamp, so a buffer carries the time of its last append, in
      // microseconds.
      currentBuffer.timestamp = System.nanoTime() / 1000L;

      // Because capacity is half of maxReadSize, the free room is always below maxReadSize when
      // that is positive, so every call queues its buffer. For example, maxReadSize 4096 gives
      // capacity 2048, and after 1024 samples the free room is 1024, which is below 4096.
      if (capacity - currentBuffer.length < maxReadSize || currentBuffer.endOfStream)
      {
        queueLock.lock();
        pendingBuffers.addLast(currentBuffer);
        queueLock.unlock();

        currentBuffer = null;
        return true;
      }
      return false;
    }

    private void encodeBuffer(PcmBuffer buffer) {
      // Create mediaCodec if it's not
      if (mediaCodec == null) {
        // Fetched lazily on the handler thread; configure clears it so the next buffer uses the
        // new encoder's codec.
        mediaCodec = audioEncoder.getMediaCodec();
      }

      // Calculate the timestamp
      long stamp = buffer.timestamp;

      // Process this buffer
      try {
        // Fill input buffer buffers
        ByteBuffer[] inBuffers = mediaCodec.getInputBuffers();

        // Try to find an empty buffer
        int inBufferIndex = mediaCodec.dequeueInputBuffer(buffer.endOfStream ? -1 : 0);
        // Other buffers use a zero timeout, so with no free input buffer their PCM is dropped; the
        // end-of-stream buffer waits for one. The caller still returns it to the pool.
        if (inBufferIndex >= 0) {
          ByteBuffer byteBuffer = inBuffers[inBufferIndex];
          // Cleared so writing starts at position 0. The size queued below is length * 2 bytes, so
          // 1024 samples make 2048 bytes and only valid samples count.
          byteBuffer.clear();

          // Copy the whole sample array into the codec input buffer
          for (short sample : buffer.samples) {
            byteBuffer.putShort(sample);
          }

          // Feed the encoder
          mediaCodec.queueInputBuffer(
                  inBufferIndex,
                  0,
                  buffer.length * 2,
                  stamp,
                  buffer.endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0
          );
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case ENCODE_FRAME:
          queueLock.lock();
          if (!pendingBuffers.isEmpty()) {
            PcmBuffer currentBuffer = pendingBuffers.removeFirst();
            // The lock is dropped before encoding so the capture thread can keep queuing while
            // this buffer is encoded.
            queueLock.unlock();

            encodeBuffer(currentBuffer);
            // Released after encoding whether or not the codec accepted the samples.
            currentBuffer.release();
          } else {
            queueLock.unlock();
          }
      }
    }
  }
}
