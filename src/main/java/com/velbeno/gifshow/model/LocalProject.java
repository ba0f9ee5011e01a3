package com.velbeno.gifshow.model;

/**
 * A work that is a video file made in the app.
 */
public class LocalProject extends ShareProject {
    public final String videoPath;

    public LocalProject(String path) {
        super(path);
        this.videoPath = path;
    }
}
