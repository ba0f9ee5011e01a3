/*
 * Callbacks that report an export task's start, progress value, completion, and errors with time
 * stamps.
 */
package com.kwai.video.editorsdk2;

import com.kwai.video.editorsdk2.proto.EditorProtoTypes;

public interface ExportListener {
    void onStart();
    void onProgress(double progress);
    void onComplete(ExportTask task);
    void onError(ExportTask task, EditorProtoTypes.TimeStamp[] timeStamps);
}
