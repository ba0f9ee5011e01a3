package com.velbeno.gifshow.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
    public final List<String> photos = new ArrayList<>();
    public final MultiplePhotosProject.TypeProject typeProject;

    public MultiPhotoProject(String dirPath) {
        super(dirPath);
        this.draft = MultiplePhotosProject.load(new File(dirPath).getName());
        this.typeProject = this.draft != null ? this.draft.getTypeProject(this.draft.curType) : null;
        if (this.typeProject != null) {
            for (MultiplePhotosProject.PictureInfo picture : this.typeProject.pictures) {
                this.photos.add(this.typeProject.resolveFile(picture.imageName).getAbsolutePath());
            }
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
