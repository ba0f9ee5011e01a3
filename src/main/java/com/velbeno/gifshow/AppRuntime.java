package com.velbeno.gifshow;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import com.velbeno.gifshow.entity.Album;
import com.velbeno.gifshow.entity.LocalMusicItem;
import com.velbeno.gifshow.entity.MediaItem;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The media of the device, read from the media store: the photo and video libraries with their
 * albums (one per folder), the photos and videos of one album, and the local music (get()).
 */
public abstract class AppRuntime<T> {
    private static final int PHOTO = 0;
    private static final int VIDEO = 1;
    private static final RuntimeImpl RUNTIME = new RuntimeImpl();
    private static final MediaSource IMAGE_SOURCE = new MediaSource(PHOTO);
    private static final MediaSource VIDEO_SOURCE = new MediaSource(VIDEO);
    private static final MediaSource MEDIA_LOADER = new MediaSource(-1);

    public interface LoadCallback {
        void onItemLoaded(Object item);
    }

    /**
     * Loads the items under a path, or all of them for a null path. Each item also goes to the
     * callback as it is read. Stops early when task, a loader or an AsyncTask, is cancelled.
     */
    public abstract List<T> loadMedia(String path, Object task, LoadCallback callback);

    public List<Album> loadAlbums(Object task) {
        return new ArrayList<>();
    }

    /**
     * The album of the whole library: it has no path.
     */
    public Album getDefaultAlbum() {
        Album album = new Album();
        album.name = MainApplication.getInstance().getString(R.string.from_gallery);
        return album;
    }

    /**
     * Nothing is cached: every load reads the media store anew.
     */
    public void invalidateCache() {
    }

    /**
     * The local music of the device; the camera screen also keeps its session here.
     */
    public static AppRuntime<?> get() {
        return RUNTIME;
    }

    public static AppRuntime<MediaItem> getImageSource() {
        return IMAGE_SOURCE;
    }

    public static AppRuntime<MediaItem> getVideoSource() {
        return VIDEO_SOURCE;
    }

    /**
     * Photos and videos together; loadMedia takes an album's bucket id.
     */
    public static AppRuntime<MediaItem> getMediaLoader() {
        return MEDIA_LOADER;
    }

    public static AppRuntime<MediaItem> getAlbumManager() {
        return IMAGE_SOURCE;
    }

    /**
     * When a photo was taken: its EXIF date if it has one, else the file's time.
     */
    public static long resolveDate(long lastModified, String path) {
        try {
            String date = new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME);
            if (date != null) {
                return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(date).getTime();
            }
        } catch (java.io.IOException | ParseException | RuntimeException e) {
            // no EXIF date
        }
        return lastModified;
    }

    static boolean isCancelled(Object task) {
        return (task instanceof AsyncTask && ((AsyncTask) task).isCancelled())
                || (task instanceof AsyncTaskLoader && ((AsyncTaskLoader) task).isLoadInBackgroundCanceled());
    }

    public static final class RuntimeImpl extends AppRuntime<LocalMusicItem> {
        /**
         * The camera in use by the camera screen, null when it is closed.
         */
        public Object cameraSession;

        @Override
        public List<LocalMusicItem> loadMedia(String path, Object task, LoadCallback callback) {
            List<LocalMusicItem> items = new ArrayList<>();
            String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
            Cursor cursor = resolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            if (cursor == null) {
                return items;
            }
            try {
                while (cursor.moveToNext() && !isCancelled(task)) {
                    LocalMusicItem item = new LocalMusicItem();
                    item.path = cursor.getString(0);
                    item.name = cursor.getString(1);
                    item.artist = cursor.getString(2);
                    item.album = cursor.getString(3);
                    item.duration = cursor.getLong(4);
                    item.size = cursor.getLong(5);
                    items.add(item);
                    if (callback != null) {
                        callback.onItemLoaded(item);
                    }
                }
            } finally {
                cursor.close();
            }
            return items;
        }
    }

    /**
     * Photos (type 0), videos (type 1) or both (-1) of the media store.
     */
    static final class MediaSource extends AppRuntime<MediaItem> {
        final int type;

        MediaSource(int type) {
            this.type = type;
        }

        @Override
        public List<MediaItem> loadMedia(String path, Object task, LoadCallback callback) {
            List<MediaItem> items = new ArrayList<>();
            String selection;
            String[] args;
            String folder = null;
            if (path == null) {
                selection = typeSelection();
                args = null;
            } else if (type < 0) {
                selection = typeSelection() + " AND " + MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
                args = new String[]{path};
            } else {
                selection = typeSelection() + " AND " + MediaStore.MediaColumns.DATA + " LIKE ?";
                folder = new File(path).getAbsolutePath();
                args = new String[]{folder + "/%"};
            }
            Cursor cursor = query(selection, args);
            if (cursor == null) {
                return items;
            }
            try {
                while (cursor.moveToNext() && !isCancelled(task)) {
                    if (folder != null && !folder.equals(new File(cursor.getString(1)).getParent())) {
                        continue;
                    }
                    MediaItem item = toItem(cursor);
                    items.add(item);
                    if (callback != null) {
                        callback.onItemLoaded(item);
                    }
                }
            } finally {
                cursor.close();
            }
            return items;
        }

        /**
         * One album per folder, with its item count and newest item as cover.
         */
        @Override
        public List<Album> loadAlbums(Object task) {
            Map<String, Album> albums = new LinkedHashMap<>();
            Cursor cursor = query(typeSelection(), null);
            if (cursor == null) {
                return new ArrayList<>();
            }
            try {
                while (cursor.moveToNext() && !isCancelled(task)) {
                    String file = cursor.getString(1);
                    String bucketId = cursor.getString(5);
                    Album album = albums.get(bucketId);
                    if (album == null) {
                        album = new Album();
                        album.bucketId = bucketId;
                        album.name = cursor.getString(6);
                        album.path = file == null ? null : new File(file).getParent();
                        album.coverPath = file;
                        albums.put(bucketId, album);
                    }
                    album.count++;
                }
            } finally {
                cursor.close();
            }
            return new ArrayList<>(albums.values());
        }

        private String typeSelection() {
            String column = MediaStore.Files.FileColumns.MEDIA_TYPE;
            if (type == PHOTO) {
                return column + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            }
            if (type == VIDEO) {
                return column + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            }
            return column + " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ", "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        }

        /**
         * Newest first.
         */
        private Cursor query(String selection, String[] args) {
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.Video.VideoColumns.DURATION, MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.MEDIA_TYPE};
            return resolver().query(uri, columns, selection, args,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        }

        private static MediaItem toItem(Cursor cursor) {
            long taken = cursor.getLong(3);
            long date = taken > 0 ? taken : cursor.getLong(4) * 1000;
            int itemType = cursor.getInt(7) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? VIDEO : PHOTO;
            return new MediaItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), date, itemType);
        }
    }

    static ContentResolver resolver() {
        return MainApplication.getInstance().getContentResolver();
    }
}
