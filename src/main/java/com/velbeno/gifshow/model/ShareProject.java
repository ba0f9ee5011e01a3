package com.velbeno.gifshow.model;

import com.velbeno.gifshow.camera.model.MagicEmoji;

import java.io.File;

/**
 * A local work that can be shared: a file in the album, with its cover and the time it was made.
 * Subclasses tell what kind of work it is.
 */
public class ShareProject {
    protected final String path;

    public ShareProject(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * The file that is shared, deleted or edited.
     */
    public String getFilePath() {
        return this.path;
    }

    /**
     * The file that plays or shows the work.
     */
    public String getLocalPath() {
        return this.path;
    }

    /**
     * The file the album shows for the work.
     */
    public String getMediaPath() {
        return this.path;
    }

    public String getCoverPath() {
        return this.path;
    }

    public long getCreateTime() {
        return new File(this.path).lastModified();
    }

    public MagicEmoji.MagicFace getMagicFace() {
        return null;
    }

    public Music getMusic() {
        return null;
    }
}
