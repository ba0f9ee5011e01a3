package com.velbeno.gifshow.encode;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.ProjectData;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.retrofit.GsonUtil;

/**
 * The edit of a single picture, handed on with its encode: the editor project, kept as its
 * protobuf bytes in Base64, and the context of the recording.
 */
public final class SinglePictureEditInfo {
    @SerializedName("project")
    final String mProject;
    @SerializedName("videoContext")
    final String mVideoContext;

    private SinglePictureEditInfo(String project, String videoContext) {
        mProject = project;
        mVideoContext = videoContext;
    }

    /**
     * Null without a project.
     */
    public static SinglePictureEditInfo from(ProjectData project, VideoContext videoContext) {
        if (project == null) {
            return null;
        }
        return new SinglePictureEditInfo(Base64.encodeToString(MessageNano.toByteArray(project), Base64.NO_WRAP),
                videoContext != null ? videoContext.toString() : null);
    }

    public String toJson() {
        return GsonUtil.GSON.toJson(this);
    }
}
