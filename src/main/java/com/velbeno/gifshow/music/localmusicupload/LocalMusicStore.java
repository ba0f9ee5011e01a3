package com.velbeno.gifshow.music.localmusicupload;

import com.velbeno.gifshow.model.Music;
import com.velbeno.paging.source.DataSource;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * The music of the own-music list as it stands: what the server lists and the uploads of this
 * device merged into it. It is the list of the open upload tab, held weakly.
 */
final class LocalMusicStore {
    private static WeakReference<LocalUploadMusicFragment> fragment = new WeakReference<>(null);

    static void setFragment(LocalUploadMusicFragment uploadFragment) {
        fragment = new WeakReference<>(uploadFragment);
    }

    private static DataSource<?, Music> source() {
        LocalUploadMusicFragment uploadFragment = fragment.get();
        return uploadFragment == null ? null : uploadFragment.getDataSource();
    }

    static List<Music> getLocalMusics() {
        DataSource<?, Music> source = source();
        return source == null ? Collections.<Music>emptyList() : source.getItems();
    }

    static void insertMusic(int index, Music music) {
        DataSource<?, Music> source = source();
        if (source != null) {
            source.addItemAt(index, music);
        }
    }
}
