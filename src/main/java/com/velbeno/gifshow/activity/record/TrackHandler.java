package com.velbeno.gifshow.activity.record;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * State of a magic face that follows a picture the user imports: the imported photo, the picture
 * list it was chosen from, and whether its track data is loaded and tracking runs.
 */
final class TrackHandler {
    final ImportPhotoHandler importHandler = new ImportPhotoHandler();
    boolean trackLoaded;
    boolean tracking;
    File trackFile;

    void startTracking() {
        tracking = true;
    }

    void stopTracking() {
        tracking = false;
    }

    /**
     * Takes file as the track data; loaded is told when it is in use.
     */
    void loadTrackData(File file, Runnable loaded) {
        trackFile = file;
        trackLoaded = file != null && file.exists();
        if (trackLoaded && loaded != null) {
            loaded.run();
        }
    }

    /**
     * The imported photo and the picture list: index is the adapter position of the chosen
     * picture, behind one leading item, or two when a header is shown.
     */
    static final class ImportPhotoHandler {
        final List<Picture> items = new ArrayList<>();
        Object header;
        int index;
        File file;

        static final class Picture {
            final String name;

            Picture(String name) {
                this.name = name;
            }
        }

        /** The imported photo, null when none is there. */
        File getFile() {
            return file != null && file.exists() ? file : null;
        }

        boolean isEmpty() {
            return items.isEmpty();
        }
    }
}
