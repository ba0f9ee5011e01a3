/*
 * Common contract for writers that accept audio, report their size, and are then finished or
 * cancelled.
 */
package com.velbeno.gifshow.media.builder;

import java.io.IOException;

public interface MediaBuilder {
	
	boolean writeAudio(byte[] audio, int off, int len, int channel, int frequency);
	
	void finish() throws IOException;
	
	void cancel();
	
	int getWidth();
	
	int getHeight();
}
