/*
 * Wraps a native MP4 writer addressed by an integer handle. The constructor opens it, and the
 * append, compose and audio-mix methods feed it bitmaps, raw audio, other files or a VideoBuffer
 * until finish or cancel closes it. A handle of 0 marks a closed builder: each feeding method then
 * returns false, and finish and cancel do nothing. Every native call holds lock and then the
 * shared MediaUtility.nativeLock, so native calls from all MP4Builder instances never overlap. The
 * static block initializes QY265 before any native method runs.
 */
package com.velbeno.gifshow.media.builder;

import android.graphics.Bitmap;

import com.velbeno.gifshow.media.MediaHostRegistry;
import com.velbeno.gifshow.media.QY265;
import com.velbeno.gifshow.media.buffer.NativeBuffer;
import com.velbeno.gifshow.media.buffer.VideoBuffer;
import com.velbeno.gifshow.media.model.EncodeConfig;
import com.velbeno.gifshow.media.util.MediaUtility;

import java.io.File;
import java.io.IOException;

public class MP4Builder implements MediaBuilder{
	
	public File outputFile;
	private int handle;
	private int pixelFormat;
	/**
	 * Guards handle. It is always taken before MediaUtility.nativeLock, and in composeFromBuffer
	 * before the buffer's monitor.
	 */
	private final Object lock = new Object();
	private int width;
	private int height;
	private int bitrate;
	private ActionCallbackWrap callback;
	
	static{
		QY265.initialize();
	}

	private static native int create(String path, String suffix, int width,
			int height, int bitrate, boolean flag, boolean build,
			EncodeConfig ec) throws IOException;

	private static native boolean addAudio(int handle, byte[] audio, int off,
			int len, int channel, int frequency);

	private static native boolean addVideo(int handle, byte[] video, int off,
			int len, int width, int height, int format, boolean flag);

	private static native int getPixelFormat(int handle);

	private static native boolean addBitmap(int handle, Bitmap bitmap,
			int frequency, boolean isVideo);

	private static native void finish(int handle, boolean remove) throws IOException;

	private static native boolean compose(int handle, Object callback,
			String bono, String path) throws IOException;

	private static native boolean composeBuffer(int handle, Object callback,
			int decoder, String path) throws IOException;

	private static native boolean addFile(int handle, Object callback,
			String path, boolean audio, boolean video,
			boolean frameRate, long start, long length,
			float speed) throws IOException;

	private static native boolean addAudioMix(int handle, Object callback,
			String srcPath, String dstPath, float srcVolume, float dstVolume,
			int timeStamp) throws IOException;

	protected boolean isFastStartEnabled() {
		return true;
	}
	
	/**
	 * Delegates with the host's current encode config and the final flag set to true;
	 * videoInterval is passed in the bitrate position.
	 */
	public MP4Builder(File file, String suffix, int width, int height,
			int videoInterval) throws IOException {
		this(file, suffix, width, height, videoInterval, MediaHostRegistry.host.getEncodeConfig());
	}

	private MP4Builder(File file, String suffix, int width, int height,
			int bitrate, EncodeConfig ec) throws IOException {
		this(file, suffix, width, height, bitrate, ec, true);
	}

	public MP4Builder(File file, String suffix, int width, int height,
			int bitrate, EncodeConfig ec, boolean flag) throws IOException {
		// Sizes are made even first. If native creation throws, sizes not divisible by 8 are
		// rounded down to multiples of 8 and creation is retried once, so 722x406 retries as
		// 720x400. Sizes already aligned to 8 rethrow the original exception. The size that
		// succeeded becomes the builder's width and height.
		width -= width % 2;
		height -= height % 2;
		synchronized (lock) {
			synchronized (MediaUtility.nativeLock) {
				try {
					handle = create(file.getAbsolutePath(), suffix, width,
							height, bitrate, isFastStartEnabled(), flag, ec);
				} catch (IOException e) {
					// retry with dimensions aligned to 8
					if (width % 8 != 0 || height % 8 != 0) {
						width -= width % 8;
						height -= height % 8;
						handle = create(file.getAbsolutePath(), suffix, width,
								height, bitrate, isFastStartEnabled(), flag,
								ec);
					} else {
						throw e;
					}
				}
			}
			synchronized (MediaUtility.nativeLock) {
				pixelFormat = getPixelFormat(handle);
			}
		}
		this.outputFile = file;
		this.width = width;
		this.height = height;
		this.bitrate = bitrate;
	}
	
	public final void setCallback(ProgressCallback callback) {
		this.callback = new ActionCallbackWrap(callback);
	}
	
	/**
	 * Returns false when the builder is closed or the native call rejects the bitmap.
	 */
	public final boolean appendBitmap(Bitmap bitmap) {
		boolean result = false;
		synchronized (lock) {
			if (handle != 0) {
				synchronized (MediaUtility.nativeLock) {
					result = addBitmap(handle, bitmap, 0, false);
				}
			}
		}
		return result;
	}

	class ActionCallbackWrap {
		ProgressCallback _callback;

		ActionCallbackWrap(ProgressCallback callback) {
			this._callback = callback;
		}

		boolean onActionCallback(int type, long current, long total) {
			return _callback.onProgress((int) current, (int) total);
		}
	}
	
	@Override
	public final boolean writeAudio(byte[] audio, int off, int len, int channel, int frequency) {
		synchronized (lock) {
			boolean b = false;
			if (handle != 0) {
				synchronized (MediaUtility.nativeLock) {
					b = addAudio(handle, audio, off, len, channel, frequency);
				}
			}
			return b;
		}
	}

	public boolean appendFile(File file, boolean audio, boolean video,
			boolean repeat, long startPos, long duration) throws IOException {
		return appendFileInternal(file, audio, video, repeat, startPos, duration);
	}

	private boolean appendFileInternal(File file, boolean audio, boolean video,
			boolean repeat, long startPos,
			long endPos) throws IOException {
		synchronized (lock) {
			boolean b = false;
			if (handle != 0) {
				synchronized (MediaUtility.nativeLock) {
					b = addFile(handle, callback, file.getAbsolutePath(),
							audio, video, repeat, startPos, endPos, 1.0f);
				}
			}
			return b;
		}
	}

	/**
	 * A NativeBuffer is composed natively through its handle. Any other buffer first has the given
	 * file's video track appended when file is non-null. Then each frame is read into one reusable
	 * ARGB bitmap of the builder's size and added. The buffer's callback is cleared and its
	 * monitor held, so BufferedMediaBuilder.finish cannot close it meanwhile. An empty non-native
	 * buffer with no file returns true.
	 */
	public final boolean composeFromBuffer(VideoBuffer buffer, File file) throws IOException {
		synchronized (lock) {
			boolean b = true;
			if (handle != 0) {
				synchronized (buffer) {
					buffer.setCallback(null);
					if (buffer instanceof NativeBuffer) {
						synchronized (MediaUtility.nativeLock) {
							b = composeBuffer(handle, callback, buffer.getNativeHandle(),
									file != null ? file.getAbsolutePath() : null);
						}
					} else {
						if (file != null) {
							b = appendFile(file, false, true, false, 0L, bitrate * buffer.getFrameCount());
						}
						Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						int frameCount = buffer.getFrameCount();
						for (int i = 0; i < frameCount; ++i) {
							// A true return from the progress callback stops adding frames but
							// leaves the result unchanged.
							if (callback != null && callback.onActionCallback(handle, i, frameCount))
								break;
							buffer.readFrame(i, bitmap);
							synchronized (MediaUtility.nativeLock) {
								addBitmap(handle, bitmap, 0, false);
							}
						}
					}
				}
			} else {
				b = false;
			}
			return b;
		}
	}

	public final boolean appendAudioMix(File srcFile, File dstFile,
			float srcAudioVolume, float dstAudioVolume, int audioTrack) throws IOException {
		synchronized (lock) {
			boolean result = false;
			if (handle != 0) {
				synchronized (MediaUtility.nativeLock) {
					result = addAudioMix(handle, callback, srcFile.getAbsolutePath(),
							dstFile.getAbsolutePath(), srcAudioVolume, dstAudioVolume, audioTrack);
				}
			}
			return result;
		}
	}
	
	/**
	 * handle is cleared in finally, so a failed native finish still leaves the builder closed, and
	 * a second finish does nothing.
	 */
	@Override
	public final void finish() throws IOException {
		synchronized (lock) {
			if (handle != 0) {
				try {
					synchronized (MediaUtility.nativeLock) {
						finish(handle, false);
					}
				} finally {
					handle = 0;
				}
			}
		}
	}
	
	@Override
	public final void cancel() {
		synchronized (lock) {
			if (handle != 0) {
				try {
					synchronized (MediaUtility.nativeLock) {
						finish(handle, true);
					}
					outputFile.delete();
				} catch (Throwable t) {
				} finally {
					handle = 0;
				}
			}
		}
	}
	
	@Override
	public final int getWidth() {
		return width;
	}
	
	@Override
	public final int getHeight() {
		return height;
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			this.cancel();
		} finally {
			super.finalize();
		}
	}

}
