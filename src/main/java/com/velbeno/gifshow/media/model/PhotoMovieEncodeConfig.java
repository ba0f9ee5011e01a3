package com.velbeno.gifshow.media.model;

/**
 * Encode parameters of photo movies, stored apart from the video config; it also serves as the
 * custom (x264) encode config of the media host.
 */
public class PhotoMovieEncodeConfig extends EncodeConfig {
}
