package com.velbeno.gifshow.encode;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.MultiplePhotosProject;

import java.util.List;

/**
 * The pictures of an atlas post: the chosen files, where each filtered copy is written, the filter,
 * the music, and how far the upload of the elements got.
 */
public class AtlasInfo {
    @SerializedName("pictureFiles")
    public List<String> mPictureFiles;
    /**
     * Same order as mPictureFiles: the filtered copy of each picture is written here.
     */
    @SerializedName("donePictures")
    public List<String> mDonePictures;
    @SerializedName("filterInfo")
    public MultiplePhotosProject.FilterConfig mFilterInfo;
    @SerializedName("musicFilePath")
    public String mMusicFilePath;
    @SerializedName("coverFilePath")
    public String mCoverFilePath;
    @SerializedName("totalFileSize")
    public long mTotalFileSize;
    @SerializedName("doneCount")
    public int mDoneCount;
    /**
     * The MultiplePhotosProject.Type value: 1 for an atlas, 2 for a long picture.
     */
    @SerializedName("mixedType")
    public int mMixedType;
}
