/*
 * Exposes a decoded video file as a read-only VideoBuffer that turns frame indices into decoder
 * seeks. The decoder is built from the host's encode config, sized to the larger configured
 * dimension. It stays null when no config exists, and then every getter returns 0 and readFrame
 * fails. close drops the decoder; after that the same fallbacks apply and getFile returns null.
 */
package com.velbeno.gifshow.media.buffer;

import android.graphics.Bitmap;

import com.velbeno.gifshow.media.MediaDecoder;
import com.velbeno.gifshow.media.MediaHostRegistry;
import com.velbeno.gifshow.media.model.EncodeConfig;

import java.io.File;
import java.io.IOException;

public final class MediaDecoderBuffer implements VideoBuffer {
	
	MediaDecoder decoder;
	
	private File file;
	
	private int frameCount;
	
	/**
	 * Index of the last frame decoded successfully. Starting at -1 lets a first read of frame 0 go
	 * ahead without a seek.
	 */
	private int lastFrameIndex;
	
	public MediaDecoderBuffer(File path) throws IOException {
		frameCount = 0;
		lastFrameIndex = -1;
		if (decoder != null)
			decoder.close();
		EncodeConfig ec = MediaHostRegistry.host.getEncodeConfig();
		if (ec != null)
			decoder = new MediaDecoder(path, Math.max(ec.getWidth(), ec.getHeight()), ec.getDelay());
		file = path;
	}
	
	@Override
	public final int getWidth() {
		return decoder != null ? decoder.readPixelFormat() : 0;
	}
	
	@Override
	public final int getHeight() {
		return decoder != null ? decoder.getFrameWidth() : 0;
	}
	
	@Override
	public final int getRotation() {
		return decoder != null ? decoder.getFrameHeight() : 0;
	}
	
	@Override
	public final int getNativeHandle() {
		return decoder != null ? decoder.nativeHandle : 0;
	}
	
	@Override
	public final VideoBuffer setCallback(ProgressCallback callback) {
		return null;
	}
	
	/**
	 * Computed as ceil(duration / delay) and cached once positive: 1000 ms at 300 ms per frame
	 * gives ceil(3.33) = 4. A zero result is not cached, so it is recomputed on every call. A
	 * negative result is logged and reported as 0.
	 */
	@Override
	public final int getFrameCount() {
		if (frameCount > 0) {
			return frameCount;
		}
		if (decoder != null && decoder.getFrameDelay() != 0) {
			frameCount = (int) Math.ceil((double) decoder.getVideoDurationMs() / decoder.getFrameDelay());
			if (frameCount < 0) {
				MediaHostRegistry.host.logEvent("ks://error", "BufferCountError", "name", "VideoBufferWithMediaDecoder",
					"VideoDuration", (Long) decoder.getVideoDurationMs(),
					"Delay", (Integer) decoder.getFrameDelay());
				frameCount = 0;
			}
			return frameCount;
		}
		return 0;
	}
	
	@Override
	public final boolean seekFrame(int timeStamp) {
		return false;
	}
	
	@Override
	public final boolean writeVideo(byte[] buffer, int isIdr, int sliceType, int poc, int sliceIndex,
			int sliceCount, boolean isForceIdr, int frameSize) {
		return false;
	}
	
	@Override
	public final boolean writeFrame(Bitmap frame) {
		return false;
	}
	
	@Override
	public final boolean readFrame(int timeStamp, Bitmap frame) {
		if (decoder == null)
			return false;
		// seek only when frames are not read in sequence
		if (lastFrameIndex + 1 != timeStamp && getFrameCount() != 0) {
			decoder.seekTo(((decoder != null ? decoder.getVideoDurationMs() : 0L) * timeStamp) / getFrameCount());
		}
		int nextFrameIndex = timeStamp;
		boolean b = decoder.decodeNextInto(frame);
		if (!b) {
			// restart from the beginning when decoding fails
			decoder.seekTo(0L);
			b = decoder.decodeNextInto(frame);
			// The index recorded after the retry is 0, so a following read of frame 1 continues in
			// sequence without a seek.
			nextFrameIndex = 0;
		}
		if (b)
			lastFrameIndex = nextFrameIndex;
		return b;
	}
	
	@Override
	public final File getFile() {
		return decoder != null ? file : null;
	}
	
	@Override
	public final void release() {
		this.close();
	}
	
	@Override
	public final void close() {
		if (decoder != null) {
			decoder.close();
			decoder = null;
		}
	}

}
