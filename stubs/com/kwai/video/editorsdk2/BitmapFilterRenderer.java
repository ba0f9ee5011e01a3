// Part of the stand-in for the editor SDK (com.kwai.video.editorsdk2): its native bitmap filter
// renderer cannot be had, so a beauty or colour filter leaves the bitmap as it is.
package com.kwai.video.editorsdk2;

import android.graphics.Bitmap;

import com.kwai.video.editorsdk2.proto.EditorProtoTypes;

public class BitmapFilterRenderer {
    public static void render(Bitmap bitmap, EditorProtoTypes.TimeRange beautyFilter, EditorProtoTypes.TagList colorFilter) {
    }
}
