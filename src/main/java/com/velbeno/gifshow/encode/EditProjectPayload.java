/*
 * Holds the data for one edited video project: the editor project, the text sticker items, and
 * optional text bubble info. Gson names each field by its annotation.
 */
package com.velbeno.gifshow.encode;

import com.google.gson.annotations.SerializedName;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.ProjectData;
import com.velbeno.gifshow.util.AdvEditUtil.TextItem;
import com.velbeno.gifshow.util.TextBubbleJsonBuilder.TextBubbleInfo;

import java.util.List;

public final class EditProjectPayload {
    /**
     * Not set by the constructor, so it stays null until assigned, unlike the two final fields.
     */
    @SerializedName("bubblesInfo")
    public TextBubbleInfo bubblesInfo;
    @SerializedName("textStickerUploadInfos")
    public final List<TextItem> textStickerUploadInfos;
    @SerializedName("videoEditorProject")
    public final ProjectData videoEditorProject;

    public EditProjectPayload(ProjectData projectData, List<TextItem> list) {
        this.videoEditorProject = projectData;
        this.textStickerUploadInfos = list;
    }
}
