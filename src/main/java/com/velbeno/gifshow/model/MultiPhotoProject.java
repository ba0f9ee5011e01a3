package com.velbeno.gifshow.model;

import java.io.File;

/**
 * A work made of several photos: the folder of a saved MultiplePhotosProject (the draft), shown as
 * its current type, an atlas or a long picture.
 */
public class MultiPhotoProject extends ShareProject {
    /**
     * Null when the folder holds no project that loads.
     */
    public final MultiplePhotosProject draft;
    /**
     * The picture files of the current type, in order.
     */
    public final String[] photos;
    private final MultiplePhotosProject.TypeProject typeProject;

    public MultiPhotoProject(String dirPath) {
        super(dirPath);
        this.draft = MultiplePhotosProject.load(new File(dirPath).getName());
        this.typeProject = this.draft != null ? this.draft.getTypeProject(this.draft.curType) : null;
        int count = this.typeProject != null ? this.typeProject.pictures.size() : 0;
        this.photos = new String[count];
        for (int i = 0; i < count; i++) {
            this.photos[i] = this.typeProject.resolveFile(this.typeProject.pictures.get(i).imageName).getAbsolutePath();
        }
    }

    @Override
    public String getMediaPath() {
        return getCoverPath();
    }

    @Override
    public String getCoverPath() {
        File cover = this.typeProject != null ? this.typeProject.getCoverFile() : null;
        return cover != null ? cover.getAbsolutePath() : this.path;
    }

    @Override
    public Music getMusic() {
        return this.typeProject != null ? this.typeProject.music : null;
    }
}
