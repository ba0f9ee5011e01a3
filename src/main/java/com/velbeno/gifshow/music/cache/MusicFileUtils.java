/*
 * Manages music files for the app: it builds cache keys and file locations, fetches a track's
 * stream URL and lyrics, plays tracks through a local caching proxy, and lists tracks from the
 * device media store. It also keeps a history of used tracks as one directory per track, named by
 * encoding the track's cache key, that holds copies of its audio, remix and lyrics files plus a
 * JSON metadata file. saveToHistory writes these directories and getHistoryMusicList reads them
 * back, newest first. Registered listeners are told of history changes on the main thread. The
 * remaining methods handle lyric layout (trimming, timing and wrapping) and build logging events
 * for music actions and CDN loads.
 */
package com.velbeno.gifshow.music.cache;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.app.preference.PreferenceStore;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.Lyrics;
import com.velbeno.gifshow.music.history.HistoryMusic;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.util.StringCounter;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.http.HttpUtil;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.IoUtils;
import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.source.HttpSource;
import com.velbeno.video.proxy.tools.ProxyCacheListener;
import com.velbeno.video.proxy.tools.ProxyUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MusicFileUtils {
    /**
     * Fixed names of the files inside each history directory, kept in encodeName form so the names
     * saveToHistory writes are the same names getHistoryMusicList looks for.
     */
    private static final String musicFileName = encodeName("music_file");
    private static final String remixMusicFileName = encodeName("remix_music_file");
    private static final String lyricsFileName = encodeName("lyrics_file");
    private static final String objectFileName = encodeName("object_file");
    /**
     * Base content URI for album art; getLocalMusicList appends an album id to it.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * History listeners; every add, remove and iteration holds this list's own lock, and callbacks
     * are posted to the main looper instead of being called while the lock is held.
     */
    private static final List<HistoryMusicListener> listeners = new ArrayList<>();

    /**
     * Only looks at the proxy cache file for the main track key; the remix file and a LOCAL
     * track's own path are not checked.
     */
    public static boolean isCached(final Music music) {
        return getMusicFile(music).exists();
    }

    public static Observable<Music> fetchMusicWithLyrics(final Music music) {
        // For BGM the API is queried again and only its url is copied into the passed music; other
        // types are emitted as they are. For BGM, subscribers receive the fetched object, while
        // the refreshed url and any lyrics are written to the argument object.
        return (music.type == MusicType.BGM
                ? MainApplication.getApiService().music(music.id)
                .map(new ResponseTransformer())
                .doOnNext(new Consumer<Music>() {
                    @Override
                    public void accept(Music fetchedMusic) throws Exception {
                        music.url = fetchedMusic.url;
                    }
                })
                : Observable.just(music))
                .observeOn(RetrofitSchedulers.NETWORKING)
                .doOnNext(new Consumer<Music>() {
                    @Override
                    public void accept(Music meta) throws Exception {
                        // Lyrics are fetched only when none are loaded yet and an lrc URL exists;
                        // the download goes to the lyrics cache file, which saveToHistory later
                        // copies into the history directory.
                        if (TextUtils.isEmpty(music.lyrics) && !TextUtils.isEmpty(music.lrc)) {
                            File tempFile = getLyricsFile(music);
                            HttpUtil.downloadFile(music.lrc, tempFile);
                            music.lyrics = IoUtils.readFully(new InputStreamReader(new BufferedInputStream(
                                    new FileInputStream(tempFile)), "UTF-8"));
                            LogDispatcher.reportDeferred("ks://download_music_resource", "lyrics_success",
                                    "id", music.id);
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.info(AppResources.StringRes.no_space);
                        LogDispatcher.reportDeferred("ks://download_music_resource", "lyrics_fail",
                                "id", music.id, "reason", throwable.getMessage());
                    }
                })
                .observeOn(RetrofitSchedulers.MAIN);
    }

    /**
     * Keeps the lines visible in the window [start, start + duration]. A line is dropped if it
     * starts after the window end, or if the next line in the source already starts at or before
     * start. Example with lines at 0, 5000, 10000 and 15000, start 6000 and duration 5000 (end
     * 11000): 0 goes because 5000 <= 6000; 5000 stays as the line showing at 6000; 10000 stays;
     * 15000 goes because it is past 11000.
     */
    public static Lyrics trimLyrics(Lyrics lyrics, int start, int duration) {
        if (lyrics == null || lyrics.mLines.isEmpty()) {
            return lyrics;
        }

        // The copy is pruned, and the source list stays whole so the next-line lookups below still
        // see every line.
        Lyrics trimmed = new Lyrics(lyrics);
        Iterator<Lyrics.Line> it = trimmed.mLines.iterator();
        while (it.hasNext()) {
            Lyrics.Line line = it.next();
            if (line.mStart > start + duration) {
                it.remove();
            } else {
                int i = lyrics.mLines.indexOf(line);
                // The successor is read from the untrimmed source, so removals made earlier in
                // this loop do not affect which line counts as next.
                if (i < lyrics.mLines.size() - 1 && lyrics.mLines.get(i + 1).mStart <= start) {
                    it.remove();
                }
            }
        }

        return trimmed;
    }

    /**
     * Stretches duration up to just before the first line that starts after the window end.
     * Example with lines at 0, 5000, 10000 and 15000, start 6000 and duration 5000: 15000 is the
     * first line past 11000, so the result is 15000 - 6000 - 1 = 8999. Empty or null lyrics return
     * duration unchanged.
     */
    public static int getLyricLineDuration(Lyrics lyrics, int totalDuration, int start, int duration) {
        if (lyrics == null || lyrics.mLines.isEmpty()) {
            return duration;
        }

        for (int i = 0; i < lyrics.mLines.size(); i ++) {
            Lyrics.Line line = lyrics.mLines.get(i);
            if (line.mStart > start + duration) {
                // If the very first line already starts past the window, there is no earlier line
                // to extend, so duration is kept.
                duration = i == 0 ? duration : (line.mStart - start - 1);
                break;
            } else if (i == lyrics.mLines.size() - 1) {
                // The last line was reached and none started past the window, so the span runs to
                // the end of the track. Example: totalDuration 20000 and start 6000 give 14000.
                duration = totalDuration - start;
            }
        }

        return duration;
    }

    /**
     * Splits each line, in place, wherever its measured width exceeds maxWidth, inserting the
     * overflow as a new line with the same start time. Each remainder is inserted just after its
     * source line, so the loop visits it next and splits it again until every piece fits or is a
     * single character.
     */
    public static void wrapLyricsLines(List<Lyrics.Line> lines, Paint paint, int maxWidth) {
        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex ++) {
            Lyrics.Line line = lines.get(lineIndex);
            int i = 0;
            // Finds the longest prefix whose width, truncated to int, fits maxWidth, keeping at
            // least one character.
            for (i = line.mText.length(); i > 1
                    && ((int) paint.measureText(line.mText, 0, i)) > maxWidth; i --);
            if (i != line.mText.length()) {
                String followingText = line.mText.substring(i, line.mText.length()).trim();
                // When the overflow is only whitespace, the line is not split and keeps its full
                // text.
                if (!TextUtils.isEmpty(followingText)) {
                    Lyrics.Line followingLine = new Lyrics.Line();
                    followingLine.mStart = line.mStart;
                    followingLine.mText = followingText;
                    followingLine.mMeta = new ArrayList<>();
                    // mMeta holds one entry per character index. Walking from the highest index
                    // down keeps the lower indexes valid during removal, and inserting at 0 keeps
                    // the moved entries in their original order.
                    for (int j = line.mText.length() - 1; j >= i; j --) {
                        if (line.mMeta.size() > j) {
                            followingLine.mMeta.add(0, line.mMeta.remove(j));
                        }
                    }
                    line.mText = line.mText.substring(0, i);
                    lines.add(lineIndex + 1, followingLine);
                }
            }
        }
    }

    /**
     * A JSONException is only printed, so the object returned may have only the fields put before
     * the failure.
     */
    public static JSONObject toJson(Music music) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", music.id);
            object.put("name", music.name);
            object.put("url", music.url);
            object.put("artist", music.artist);
            object.put("type", music.type.mValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Scans the history directory and rebuilds a HistoryMusic for each valid entry, newest first.
     * Entries whose name does not decode, has the wrong shape, lacks the audio or metadata file,
     * or has unreadable metadata are skipped without being deleted.
     */
    public static List<HistoryMusic> getHistoryMusicList() {
        List<HistoryMusic> historyMusicList = new ArrayList<>();
        File dir = getHistoryDir();
        if (dir.isDirectory()) {
            List<File> dirs = Arrays.asList(dir.listFiles());
            Collections.sort(dirs, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // Sorts newest first. signum turns the long difference into -1, 0 or 1 before
                    // the int cast, so large gaps keep their sign; for example, a 5,000,000,000 ms
                    // gap becomes 1.
                    return (int) Math.signum(rhs.lastModified() - lhs.lastModified());
                }
            });
            for (File historyMusicDir : dirs) {
                if (historyMusicDir.isDirectory()) {
                    String historyDirName = historyMusicDir.getName();
                    try {
                        // A name with a non-numeric part makes decodeName throw, and that
                        // directory is skipped.
                        historyDirName = decodeName(historyDirName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    // Only names built from getMusicKey, which have exactly three "_._" parts,
                    // count as history entries.
                    if (historyDirName.split("_._").length == 3) {
                        File path = new File(historyMusicDir, musicFileName);
                        File remixPath = new File(historyMusicDir, remixMusicFileName);
                        File lyricsPath = new File(historyMusicDir, lyricsFileName);
                        File metaPath = new File(historyMusicDir, objectFileName);
                        // The audio and metadata files must both exist. The remix path is passed
                        // whether or not that file exists, and the lyrics path only when the file
                        // is present.
                        if (path.isFile() && metaPath.isFile()) {
                            Music music = null;
                            try {
                                String metaJson = IoUtils.readFully(new FileReader(metaPath));
                                music = GsonUtil.ResponseParser.fromJson(metaJson, Music.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (music == null) {
                                continue;
                            }
                            // Reverses the type swap saveToHistory applies before writing the
                            // metadata.
                            if (music.originalType != null) {
                                music.type = music.originalType;
                            }
                            if (MainApplication.isGooglePlayChannel() && music.type == MusicType.BAIDU) {
                                // Ignore baidu music on Google Play
                                continue;
                            }
                            historyMusicList.add(new HistoryMusic(music, historyMusicDir.getPath(), path.getPath(),
                                    remixPath.getPath(), lyricsPath.isFile() ? lyricsPath.getPath() : null));
                        }
                    }
                }
            }
        }
        return historyMusicList;
    }

    /**
     * Copies a track's files into its history directory, writes its metadata and notifies
     * listeners. Returns null when the source audio file is missing or the audio copy fails.
     */
    public static HistoryMusic saveToHistory(Music music) {
        // LOCAL and OVERSEA_UGS tracks are copied from their own device path; other types come
        // from the proxy cache.
        final File sourcePath = music.type == MusicType.LOCAL || music.type == MusicType.OVERSEA_UGS
                ? new File(music.localPath) : getMusicFile(music);
        File sourceRemixPath = getRemixMusicFile(music);
        File sourceLyricsPath = getLyricsFile(music);
        if (sourcePath.isFile()) {
            File dir = new File(getHistoryDir(), encodeName(getMusicKey(music)));
            File path = new File(dir, musicFileName);
            File remixPath = new File(dir, remixMusicFileName);
            File lyricsPath = sourceLyricsPath.isFile() ? new File(dir, lyricsFileName) : null;
            File objectFilePath = new File(dir, objectFileName);
            IoUtils.makeDirs(dir.getPath());
            // The remix and lyrics copies and the metadata write happen only after the main audio
            // copy succeeds.
            if (IoUtils.copyFile(sourcePath, path)) {
                IoUtils.copyFile(sourceRemixPath, remixPath);
                IoUtils.copyFile(sourceLyricsPath, lyricsPath);
                // The music object is changed only for serializing and restored afterwards. For
                // BGM the url is blanked in the stored JSON, and fetchMusicWithLyrics and
                // playMusic fetch a fresh url for BGM again.
                String url = music.url;
                if (music.type == MusicType.BGM) {
                    music.url = "";
                }
                if (music.type == MusicType.BGM && music.type == MusicType.LIP && music.type == MusicType.KARA
                        && music.type == MusicType.OVERSEA_UGS) {
                    music.originalType = null;
                } else {
                    // In this branch the real type is kept in originalType and BGM is written as
                    // the type; getHistoryMusicList swaps it back on read.
                    music.originalType = music.type;
                    music.type = MusicType.BGM;
                }
                IoUtils.writeToFile(objectFilePath.getPath(), GsonUtil.ResponseParser.toJson(music));
                // Undoes the type swap so the caller's object, and the returned HistoryMusic, keep
                // the real type.
                if (music.originalType != null) {
                    music.type = music.originalType;
                }
                music.url = url;
                // Setting the directory time to now moves this entry to the front of
                // getHistoryMusicList's order, including when the same key is saved again.
                dir.setLastModified(System.currentTimeMillis());
                final HistoryMusic historyMusic = new HistoryMusic(music, dir.getPath(), path.getPath(),
                        remixPath.getPath(), lyricsPath != null ? lyricsPath.getPath() : null);
                // Each listener gets its own post to the main looper; the callbacks run after the
                // lock is released, so they can add or remove listeners.
                Handler handler = new Handler(Looper.getMainLooper());
                synchronized (listeners) {
                    for (final HistoryMusicListener listener : listeners) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onHistoryMusicAdded(historyMusic);
                            }
                        });
                    }
                }
                return historyMusic;
            }
        }
        return null;
    }

    /**
     * Listeners are notified on the main thread whatever the outcome of the delete call.
     */
    public static void deleteHistoryMusic(final HistoryMusic history) {
        IoUtils.deleteFile(history.mTargetPath);
        Handler handler = new Handler(Looper.getMainLooper());
        synchronized (listeners) {
            for (final HistoryMusicListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onHistoryMusicDeleted(history);
                    }
                });
            }
        }
    }

    public static void addListener(HistoryMusicListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(HistoryMusicListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Creates the music directory on first use so callers receive an existing directory unless
     * mkdirs fails.
     */
    private static File getHistoryDir() {
        if (!MainApplication.musicDir.exists()) {
            MainApplication.musicDir.mkdirs();
        }
        return MainApplication.musicDir;
    }

    /**
     * preparePlayer passes the same key to getProxyUrl, so a track streamed through the proxy is
     * stored in this file.
     */
    public static File getMusicFile(Music music) {
        return MainApplication.getProxyServer().getCacheFile(getMusicKey(music));
    }

    public static File getRemixMusicFile(Music music) {
        return MainApplication.getProxyServer().getCacheFile(getRemixMusicKey(music));
    }

    public static File getLyricsFile(Music music) {
        // Lyrics are stored through the general cache manager under the music key plus ".trcx",
        // apart from the proxy cache.
        return CacheManager.getInstance().getFile(getMusicKey(music) + ".trcx");
    }

    public static String getMusicKey(Music music) {
        // Three parts joined by "_._": id, type value and a fixed suffix, for example "42" and
        // type value 3 give "42_._3_._" followed by the suffix. getHistoryMusicList depends on
        // this three-part shape.
        return music.id + "_._" + music.type.mValue + "_._08432hdp2dhfwe322hd90kkdewkd";
    }

    public static String getRemixMusicKey(Music music) {
        // The prefix keeps the remix cache entry apart from the full track's entry.
        return "remix_" + getMusicKey(music);
    }

    /**
     * The audition clip (auditionUrl) is cached apart from the full track of the same music.
     */
    public static String getPreviewCacheKey(Music music) {
        return "preview_" + getMusicKey(music);
    }

    // Joins the character codes of the name with '%'.
    private static String encodeName(String name) {
        char[] cs = name.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int ii = 0; ii < cs.length; ii++) {
            sb.append((int) cs[ii]);
            if (ii != cs.length - 1) {
                sb.append('%');
            }

        }
        String encodeName = sb.toString();
        return encodeName;
    }

    /**
     * Reverses encodeName, so "97%98" gives "ab". Any part that is not an integer, including the
     * single empty part of an empty string, makes parseInt throw NumberFormatException.
     */
    private static String decodeName(String encodeName) {
        String[] eses = encodeName.split("%");
        StringBuilder sb = new StringBuilder();
        for (String ese : eses) {
            char cc = (char) Integer.parseInt(ese);
            sb.append(cc);
        }
        return sb.toString();
    }

    /**
     * Asks the system to rescan external storage. Before KitKat this is done by a MEDIA_MOUNTED
     * broadcast, from KitKat on by MediaScannerConnection on the storage root. Any Throwable is
     * printed and swallowed.
     */
    public static void scanMediaStorage() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                MainApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
            } else {
                MediaScannerConnection.scanFile(MainApplication.getInstance(),
                        new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()},
                        null, null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Builds LOCAL Music entries from the MediaStore audio tables; url and localPath both hold the
     * file path.
     */
    public static List<Music> getLocalMusicList() {
        ContentResolver resolver = MainApplication.getInstance().getContentResolver();
        Cursor[] cursors = new Cursor[] {null, null};
        List<Music> musicList = new ArrayList<>();
        try {
            String[] projection = new String[]{
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.IS_MUSIC,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION
            };
            // External results come before internal ones, and each table is ordered by most
            // recently added first.
            cursors[0] = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            cursors[1] = resolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            for (int i = 0; i < 2; i ++) {
                if (cursors[i] != null) {
                    while (cursors[i].moveToNext()) {
                        long duration = cursors[i].getLong(cursors[i].getColumnIndex(
                                MediaStore.Audio.Media.DURATION));
                        String path = cursors[i].getString(cursors[i].getColumnIndex(
                                MediaStore.Audio.Media.DATA));
                        // Clips shorter than 3000 ms and files under the system audio directory
                        // are left out.
                        if (duration < 3000 || path.startsWith("/system/media/audio")) {
                            continue;
                        }
                        Music music = new Music();
                        music.type = MusicType.LOCAL;
                        music.name = cursors[i].getString(cursors[i].getColumnIndex(
                                MediaStore.Audio.Media.TITLE));
                        String artist = cursors[i].getString(cursors[i].getColumnIndex(
                                MediaStore.Audio.Media.ARTIST));
                        // The media store's "<unknown>" artist placeholder is shown as an empty
                        // artist.
                        music.artist = artist.contains("<unknown>") ? "" : artist;
                        music.duration = Long.valueOf(duration).intValue();
                        music.url = path;
                        music.localPath = path;
                        long albumId = cursors[i].getLong(cursors[i].getColumnIndex(
                                MediaStore.Audio.Media.ALBUM_ID));
                        long musicId = cursors[i].getLong(cursors[i].getColumnIndex(
                                MediaStore.Audio.Media._ID));
                        // This compares cursor references, so only rows from the external query
                        // get album art.
                        if (cursors[i] == cursors[0]) { // Only for external content
                            // A negative album id falls back to the art URI of the track itself;
                            // otherwise the album's art URI is built from albumArtUri.
                            if (albumId < 0) {
                                music.avatarUrl = "content://media/external/audio/media/" + musicId + "/albumart";
                            } else {
                                music.avatarUrl = ContentUris.withAppendedId(albumArtUri, albumId).toString();
                            }
                        }
                        musicList.add(music);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Any exception ends the scan early, but the entries gathered so far are still
            // returned and both cursors are closed.
            for (int i = 0; i < 2; i ++) {
                if (cursors[i] != null) {
                    try {
                        cursors[i].close();
                    } catch (Exception ignored) {}
                }
            }
        }
        return musicList;
    }

    /**
     * BGM tracks first get a fresh url from the API, and the player is prepared on the main
     * scheduler. If that fetch fails, only the stack trace is printed and the player is left
     * unprepared.
     */
    public static void playMusic(final Music music, final MediaPlayer player) {
        if (music.type == MusicType.BGM) {
            MainApplication.getApiService().music(music.id)
                    .map(new ResponseTransformer())
                    .doOnNext(new Consumer<Music>() {
                        @Override
                        public void accept(Music fetchedMusic) throws Exception {
                            music.url = fetchedMusic.url;
                        }
                    })
                    .subscribeOn(RetrofitSchedulers.NETWORKING)
                    .observeOn(RetrofitSchedulers.MAIN)
                    .subscribe(new Consumer<Music>() {
                        @Override
                        public void accept(Music meta) throws Exception {
                            preparePlayer(music, player);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        } else {
            preparePlayer(music, player);
        }
    }

    /**
     * Picks the data source and prepares the player asynchronously. The order is: the device path
     * for LOCAL and OVERSEA_UGS, then the remix (a cached file URI or a proxy URL that caches as
     * it streams), then the main track the same way.
     */
    private static void preparePlayer(Music music, MediaPlayer player) {
        String filePath;
        if (music.type == MusicType.LOCAL || music.type == MusicType.OVERSEA_UGS) {
            filePath = music.url;
        } else if (!TextUtils.isEmpty(music.remix)) {
            File cacheFile = getRemixMusicFile(music);
            if (cacheFile.exists()) {
                filePath = Uri.fromFile(cacheFile).toString();
            } else {
                filePath = MainApplication.getProxyServer().getProxyUrl(music.remix, getRemixMusicKey(music));
                // The start time is captured before streaming begins so the CDN reports can
                // measure load cost from here.
                final long start = SystemClock.elapsedRealtime();
                MainApplication.getProxyServer().registerCacheListener(new ProxyCacheListener() {
                    @Override
                    public void onCacheSuccess(ProxyCacheInfo info) {
                        reportCdnLoadSuccess(info, music.url, start);
                    }

                    @Override
                    public void onCacheFailure(Throwable t, ProxyCacheInfo info) {

                        reportCdnLoadFailure(t, info, music.url, start);
                    }
                }, filePath);
            }
        } else {
            File cacheFile = getMusicFile(music);
            if (cacheFile.exists()) {
                filePath = Uri.fromFile(cacheFile).toString();
            } else {
                filePath = MainApplication.getProxyServer().getProxyUrl(music.url, getMusicKey(music));
                final long start = SystemClock.elapsedRealtime();
                MainApplication.getProxyServer().registerCacheListener(new ProxyCacheListener() {
                    @Override
                    public void onCacheSuccess(ProxyCacheInfo info) {
                        reportCdnLoadSuccess(info, music.url, start);
                    }

                    @Override
                    public void onCacheFailure(Throwable t, ProxyCacheInfo info) {
                        reportCdnLoadFailure(t, info, music.url, start);
                    }
                }, filePath);
            }
        }
        try {
            // MediaPlayer accepts setDataSource only in its idle state. prepareAsync returns at
            // once, so playback must begin from the caller's prepared listener, and an IOException
            // here is dropped.
            player.setDataSource(filePath);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepareAsync();
        } catch (IOException e) {
        }
    }

    /**
     * Reports a finished proxy download. The host comes from the proxy's HTTP source (empty if
     * none), success and failure counts come from StringCounter for that host, and both costs are
     * the time since start.
     */
    public static void reportCdnLoadSuccess(ProxyCacheInfo info, String originUrl, long start) {
        HttpSource source = ProxyUtils.getHttpSource(info.url);
        String ip = source != null ? source.host : "";
        ClientStat.CdnResourceLoadStatEvent  event = new ClientStat.CdnResourceLoadStatEvent();
        event.resourceType = 5;
        event.loadSource = 1;
        event.ratio = PreferenceStore.getImageStatisticRatio();
        event.downloadedSize = info.downloadedSize;
        event.expectedSize = info.expectedSize;
        event.url = StringUtils.emptyIfNull(originUrl);
        event.host = StringUtils.emptyIfNull(ip);
        event.cdnSuccessCount = StringCounter.getCount(ip);
        event.cdnFailCount = StringCounter.getHttpCount(ip);

        event.loadStatus = 1;
        // totalCost and networkCost get the same value.
        event.totalCost = event.networkCost =  SystemClock.elapsedRealtime() - start;
        ClientStat.StatPackage sp = new ClientStat.StatPackage();
        sp.cdnResourceLoadStatEvent = event;
        MainApplication.getLogManager().reportStat(sp);
    }

    /**
     * Builds the same event as reportCdnLoadSuccess with a different loadStatus, and adds the
     * stack trace of the failure when one is given.
     */
    public static void reportCdnLoadFailure(Throwable t, ProxyCacheInfo info, String originUrl, long start) {
        HttpSource source = ProxyUtils.getHttpSource(info.url);
        String ip = source != null ? source.host : "";
        ClientStat.CdnResourceLoadStatEvent  event = new ClientStat.CdnResourceLoadStatEvent();
        event.resourceType = 5;
        event.loadSource = 1;
        event.ratio = PreferenceStore.getImageStatisticRatio();
        event.downloadedSize = info.downloadedSize;
        event.expectedSize = info.expectedSize;
        event.url = StringUtils.emptyIfNull(originUrl);
        event.host = StringUtils.emptyIfNull(ip);
        event.cdnSuccessCount = StringCounter.getCount(ip);
        event.cdnFailCount = StringCounter.getHttpCount(ip);
        event.loadStatus = 3;
        event.totalCost = event.networkCost =  SystemClock.elapsedRealtime() - start;
        event.extraMessage = t == null ? "" : Log.getStackTraceString(t);
        ClientStat.StatPackage sp = new ClientStat.StatPackage();
        sp.cdnResourceLoadStatEvent = event;
        MainApplication.getLogManager().reportStat(sp);
    }

    /**
     * The 0-based list position is logged as 1-based, so index 0 is reported as 1.
     */
    public static void reportAuditionStart(final String musicId, final String musicName, int index) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = "audition_music_start";
        elementPackage.type = 1;
        elementPackage.status = 1;
        elementPackage.action = 904;
        ClientContent.MusicDetailPackage detailPackage = new ClientContent.MusicDetailPackage();
        detailPackage.identity = StringUtils.emptyIfNull(musicId);
        detailPackage.name = musicName;
        detailPackage.index = index + 1;
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.musicDetailPackage = detailPackage;
        MainApplication.getLogManager().reportClickWithType(1, elementPackage, contentPackage);
    }

    /**
     * Builds the same packages as reportAuditionStart, differing only in the element name and
     * action code.
     */
    public static void reportAuditionStop(final String musicId, final String musicName, int index) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = "audition_music_stop";
        elementPackage.type = 1;
        elementPackage.status = 1;
        elementPackage.action = 906;
        ClientContent.MusicDetailPackage detailPackage = new ClientContent.MusicDetailPackage();
        detailPackage.identity = StringUtils.emptyIfNull(musicId);
        detailPackage.name = musicName;
        detailPackage.index = index + 1;

        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.musicDetailPackage = detailPackage;
        MainApplication.getLogManager().reportClickWithType(1, elementPackage, contentPackage);
    }

    public static void reportUploadMusic() {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = "upload_music";
        elementPackage.type = 1;
        elementPackage.status = 1;
        elementPackage.action = 606;
        MainApplication.getLogManager().reportClickWithType(1, elementPackage, null);
    }

    /**
     * Same element as reportMusicElement except the event type comes from the caller and the index
     * is 1 instead of 2.
     */
    public static void reportMusicElementWithIndex(String elementName, int eventType) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = elementName;
        elementPackage.type = 7;
        elementPackage.status = 1;
        elementPackage.action = 803;
        elementPackage.index = 1;
        MainApplication.getLogManager().reportClickWithType(eventType, elementPackage, null);
    }

    public static void reportMusicElement(String elementName) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = elementName;
        elementPackage.type = 7;
        elementPackage.status = 1;
        elementPackage.action = 803;
        elementPackage.index = 2;
        MainApplication.getLogManager().reportClickWithType(1, elementPackage, null);
    }

    /**
     * Logs a music pick from a result list. The 0-based index is logged as a 1-based position, and
     * null ids and tags become empty strings.
     */
    public static void reportSelectMusic(int type, Music music, int index, String keyword, String llsid, String ussid) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = "select_music";
        elementPackage.type = 15;
        elementPackage.status = 1;
        elementPackage.action = 903;
        ClientContent.SearchResultPackage searchResultPackage = new ClientContent.SearchResultPackage();
        searchResultPackage.contentType = 6;
        searchResultPackage.contentId = StringUtils.emptyIfNull(music.id);
        searchResultPackage.type = type;
        searchResultPackage.name = music.name;
        searchResultPackage.llsid = StringUtils.emptyIfNull(llsid);
        searchResultPackage.expTag = StringUtils.emptyIfNull(music.expTag);
        searchResultPackage.position = index + 1;
        searchResultPackage.keyword = keyword;
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.searchResultPackage = searchResultPackage;

        ClientEvent.UrlPackage urlPackage = MainApplication.getLogManager().urlPackage;
        // The ussid is written onto the log manager's shared urlPackage and stays there after this
        // call; with an empty ussid, params keep whatever value was set before.
        if (!TextUtils.isEmpty(ussid)) {
            urlPackage.params = "ussid=" + ussid;
        }
        MainApplication.getLogManager().reportClickWithType(1, elementPackage, contentPackage);
    }

    public static void reportClipMusic(int length, String name, String musicId, String ussid) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = "clip";
        elementPackage.type = 1;
        elementPackage.status = 1;
        elementPackage.action = 828;

        ClientContent.EffectPackage effectPackage = new ClientContent.EffectPackage();
        // The clip length is sent as a string in the effect package's location field.
        effectPackage.location = String.valueOf(length);

        ClientContent.MusicDetailPackage musicDetailPackage = new ClientContent.MusicDetailPackage();
        musicDetailPackage.name = name;
        musicDetailPackage.identity = StringUtils.emptyIfNull(musicId);

        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.effectPackage = effectPackage;
        contentPackage.musicDetailPackage = musicDetailPackage;

        ClientEvent.UrlPackage urlPackage = MainApplication.getLogManager().urlPackage;
        if (!TextUtils.isEmpty(ussid)) {
            urlPackage.params = "ussid=" + ussid;
        }
        MainApplication.getLogManager().reportClickWithType(1, elementPackage, contentPackage);
    }

    public interface MusicCallback {
        void onMusicProgress(Music music, int progress);
    }

    /**
     * Called on the main looper by saveToHistory after an entry is written and by
     * deleteHistoryMusic after a delete.
     */
    public interface HistoryMusicListener {
        void onHistoryMusicAdded(HistoryMusic ele);

        void onHistoryMusicDeleted(HistoryMusic ele);
    }
}
