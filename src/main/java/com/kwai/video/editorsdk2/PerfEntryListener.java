/*
 * Receives each ColorAdjustment that PreviewPlayer's acceptPerfEntry parses.
 */
package com.kwai.video.editorsdk2;

import com.kwai.video.editorsdk2.proto.EditorProtoTypes;

public interface PerfEntryListener {
  void onPerfEntry(EditorProtoTypes.ColorAdjustment perfEntry);
}
