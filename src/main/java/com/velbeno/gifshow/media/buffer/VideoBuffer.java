/*
 * Common contract for frame stores that are written frame by frame or as encoded slices and read
 * back by frame index. It offers size, frame-count and native-handle queries, and close or release
 * to free the store.
 */
package com.velbeno.gifshow.media.buffer;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;

public interface VideoBuffer extends Closeable{
	
	interface ProgressCallback {
		/**
		 * MP4Builder stops its frame loop when this returns true.
		 */
		boolean onProgress(long current, long total);
	}
	
	int getWidth();
	
	int getHeight();
	
	int getRotation();
	
	int getNativeHandle();
	
	VideoBuffer setCallback(ProgressCallback callback);
	
	int getFrameCount();
	
	boolean seekFrame(int timeStamp);
	
	boolean readFrame(int timeStamp, Bitmap frame);
	
	boolean writeFrame(Bitmap frame);
	
	boolean writeVideo(byte[] buffer, int isIdr, int sliceType, int poc, int sliceIndex, 
							int sliceCount, boolean isForceIdr, int frameSize);
	
	File getFile();
	
	@Override
	void close();
	
	void release();

}
