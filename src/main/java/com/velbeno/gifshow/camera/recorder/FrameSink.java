/*
 * Queues video samples and audio frames for a FrameListener, with finish and release to end.
 */
package com.velbeno.gifshow.camera.recorder;

import com.velbeno.gifshow.media.model.MediaSample;

public interface FrameSink {
	void write(MediaSample sample);

	void writeFrame(byte[] data, int offset, int length, int fp, int ts);

	void release();

	void finish() throws InterruptedException;
}
