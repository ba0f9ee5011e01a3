/*
 * Decides how many times each incoming frame is recorded so recorded frames keep a fixed spacing:
 * early frames are dropped and late ones repeated. reset restarts timing but keeps the counts once
 * frames exist.
 */
package com.velbeno.gifshow.camera.recorder;

import com.velbeno.gifshow.media.util.VPLog;

final class FrameRateController {
	private long firstTimestamp;
	private long lastTimestamp;
	int frameCount;

	int insertedFrames;

	final synchronized void reset() {
		if (frameCount == 0) {
			clearState();
			insertedFrames = 0;
		} else
            lastTimestamp = 0;
	}

	final synchronized void clearState() {
		frameCount = 0;
		lastTimestamp = 0;
		firstTimestamp = 0;
	}

	/**
	 * The spacing is originalFrameRateMs times inverseMinimalFrameRate, and the gap since
	 * lastTimestamp plus 10 is divided by it. With spacing 33, a gap of 70 gives 80/33 = 2
	 * repeats, advances lastTimestamp by 66 and adds 1 to insertedFrames. A gap of 20 gives 30 <
	 * 33, so the frame is discarded.
	 */
	final synchronized int computeRepeats(final long currentTimestampMs,
                                          final float inverseMinimalFrameRate, final int originalFrameRateMs) {
		int frameRepeats;
		if (lastTimestamp == 0) {
			firstTimestamp = currentTimestampMs;
			lastTimestamp = currentTimestampMs;
			frameRepeats = 1;
		} else {
			final long msIncrement = currentTimestampMs - lastTimestamp + 10;
			final long originalRate = (long) (originalFrameRateMs * inverseMinimalFrameRate);
			if (msIncrement < originalRate) {
                VPLog.verbose("Recorder", frameCount + " " + (currentTimestampMs - lastTimestamp) + " discard");
				return 0;
			} else {
				frameRepeats = (int) (msIncrement / originalRate);
				lastTimestamp += originalRate * frameRepeats;
			}
		}
		if (frameRepeats > 1) {
			insertedFrames += frameRepeats - 1;
            VPLog.error("Recorder", "insert " + (frameRepeats - 1));
		}
        VPLog.verbose("Recorder", frameCount + " " + (currentTimestampMs - firstTimestamp));
		frameCount += frameRepeats;
		return frameRepeats;
	}
}
