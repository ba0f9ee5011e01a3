/*
 * Picks a VideoBuffer implementation from a file name's extension or from the frame delay, and
 * keeps lazily compiled, case-insensitive extension patterns. Each pattern getter compiles its
 * pattern on the first call and returns that same instance afterwards. The video and animation
 * patterns both match mp4 and jif.
 */
package com.velbeno.gifshow.media.buffer;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class BufferFactory {
	
	public static Pattern imagePattern;

	public static Pattern getImagePattern(){
        if(imagePattern == null){
            imagePattern = Pattern.compile(".*\\.(jpe?g|png|gif|bmp)$", Pattern.CASE_INSENSITIVE);
        }
        return imagePattern;
    }
	
	public static Pattern animationPattern;

    public static Pattern getAnimationPattern(){
        if(animationPattern == null){
            animationPattern = Pattern.compile(".*\\.(mp4|jif|gif)$", Pattern.CASE_INSENSITIVE);
        }
        return animationPattern;
    }

	public static Pattern videoPattern;

    public static Pattern getVideoPattern(){
        if(videoPattern == null){
            videoPattern = Pattern.compile(
                    ".*\\.(3gp|asf|avi|avs|flv|m4v|mkv|mov|mp4|mpeg|wav|wmv|jif)$", Pattern.CASE_INSENSITIVE);
        }
        return videoPattern;
    }
	
	public static Pattern audioPattern;

    public static Pattern getAudioPattern(){
        if(audioPattern == null){
            audioPattern = Pattern.compile(".*\\.(mp3)$", Pattern.CASE_INSENSITIVE);
        }
        return audioPattern;
    }
	
	private static Map<String, String> cache = new HashMap<String, String>();

	/**
	 * Odd sizes are rounded down to even, so 721x405 becomes 720x404. A delay above 350, such as
	 * 400, gives a JpegBuffer. A delay of 350 or less gives a NativeBuffer with the cache mode.
	 */
	public static VideoBuffer createBuffer(int mode, int width, int height, int delay) throws IOException {
		width -= width % 2;
		height -= height % 2;
		// long frame delays are buffered as JPEG frames
		if(delay > 350){
			return new JpegBuffer(width, height);
		}
		return new NativeBuffer(mode, width, height, delay);
	}

	/**
	 * A name with a video extension, such as clip.MP4, opens through MediaDecoderBuffer. Any other
	 * name, including an empty or null one, tries NativeBuffer first and falls back to JpegBuffer
	 * when that throws IOException; if JpegBuffer also fails, its exception propagates.
	 */
	public static VideoBuffer openBuffer(String fileName) throws IOException {
		if (TextUtils.isEmpty(fileName) || !getVideoPattern().matcher(fileName).matches()) {
			try {
				return new NativeBuffer(fileName);
			} catch (IOException e) {
				return new JpegBuffer(fileName);
			}
		} else {
			return new MediaDecoderBuffer(new File(fileName));
		}
	}

}
