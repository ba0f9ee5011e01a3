package com.velbeno.gifshow.music.category;

import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.music.list.MusicListPager;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.paging.source.DataSource;

/**
 * The music of one category of the library, page by page.
 */
public class CategoryMusicFragment extends RecyclerFragment<Music> {

    @Override
    protected DataSource<?, Music> createDataSource() {
        return new MusicListPager(getArguments().getInt("music_type"), getArguments().getLong("category_id"));
    }

    @Override
    protected BaseRecyclerAdapter<Music> createAdapter() {
        return new CategoryMusicAdapter();
    }
}
