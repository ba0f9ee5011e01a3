/*
 * Collects video in a VideoBuffer chosen by BufferFactory and audio frames in a FrameCache. On
 * finish it copies the buffer's backing file into a timestamped .bfr file under the host cache
 * directory. resize rewinds both streams, and cancel discards both without copying. finish closes
 * the buffer whether or not the copy happens.
 */
package com.velbeno.gifshow.media.builder;

import com.velbeno.gifshow.media.MediaHostRegistry;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.media.buffer.VideoBuffer;
import com.velbeno.gifshow.media.util.VideoFileUtils;

import java.io.File;
import java.io.IOException;

public class BufferedMediaBuilder implements MediaBuilder {
	
	private final VideoBuffer buffer;
	
	private FrameCache writer;
	
	private int width;
	
	private int height;

	protected int frameRate;
	
	protected File tempFile;

	public BufferedMediaBuilder(File file, int cacheMode, int width, int height, int frameRate,
			int delayInterval) throws IOException {
		writer = new FrameCache(file);
		this.buffer = BufferFactory.createBuffer(cacheMode, width, height, delayInterval);
		this.width = width;
		this.height = height;
		this.frameRate = frameRate;
		// The name uses the creation time in milliseconds, so two builders created in the same
		// millisecond share a temp file name.
		this.tempFile = new File(MediaHostRegistry.host.getCacheDir(),
				System.currentTimeMillis() + "-video.bfr");
	}

	@Override
	public final int getWidth() {
		return width;
	}

	@Override
	public final int getHeight() {
		return height;
	}

	public final boolean writeVideo(byte[] buff, int size, int want, int offsetFirst, int offsetLast,
			int bufferOffset, boolean isFrame,
			int frameDelayInterval) {
		return buffer.writeVideo(buff, size, want, offsetFirst, offsetLast, bufferOffset,
				isFrame, frameDelayInterval);
	}

	@Override
	public boolean writeAudio(byte[] buff, int size, int want, int offset, int rateInterval) {
		return writer.addFrame(buff, size, want, offset, rateInterval);
	}

	/**
	 * Rewinds the video to frame number frames and truncates the audio cache to audioFrames frames.
	 */
	public void resize(int frames, int audioFrames) throws IOException {
		buffer.seekFrame(frames);
		writer.truncate(audioFrames);
	}

	public final int getAudioFrameCount() {
		return writer.getSize();
	}
	
	@Override
	public void finish() throws IOException {
		// The copy runs only when writer.finish returned normally; if it threw, that exception
		// propagates after the buffer is closed. Locking on buffer matches the monitor
		// MP4Builder.composeFromBuffer holds, so the buffer is not copied or closed while it is
		// being composed.
		boolean finished = false;
		try {
			writer.finish();
			finished = true;
		} finally {
			synchronized (buffer) {
				try {
					if (finished) {
						VideoFileUtils.copyFile(buffer.getFile(), tempFile);
					}
				} finally {
					buffer.close();
				}
			}
		}
	}
	
	@Override
	public void cancel() {
		// Unlike finish, this copies nothing to tempFile.
		writer.reset();
		buffer.release();
	}

}
