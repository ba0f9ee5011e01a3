package com.velbeno.gifshow.model;

/**
 * A work to share that is a single picture file.
 */
public class VideoProject extends ShareProject {
    public VideoProject(String path) {
        super(path);
    }
}
