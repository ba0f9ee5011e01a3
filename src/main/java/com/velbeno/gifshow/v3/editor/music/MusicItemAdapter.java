/*
 * RecyclerView adapter for the music picker row. It shows a list of music entries, marks the
 * selected one with a check image and a one-time animation, and forwards clicks to a
 * MusicV3Fragment. Each adapter copies the shared static list when it is built. Selection is set
 * through selectIndex, and getRandomUrl hands out a track for entries that hold several asset
 * URLs.
 */
package com.velbeno.gifshow.v3.editor.music;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.v3.previewer.MusicV3Fragment;
import com.velbeno.gifshow.widget.SizeAdjustableTextView;
import com.velbeno.utility.AnimationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class MusicItemAdapter extends RecyclerView.Adapter
{
    /**
     * One picker entry: key identifies it, titleRes and iconRes are resource ids, and urls holds
     * its playable tracks. The no-music, record, local and online entries have no tracks.
     */
    public static final class MusicItem {

        /**
         * 音乐标识
         */
        public final String key;

        /**
         * 音乐标题
         */
        public int titleRes;

        /**
         * 播放链接
         */
        public String[] urls;

        /**
         * 音乐图标
         */
        public int iconRes;

        public MusicItem(int titleRes, int iconRes, String key, String... urls) {
            this.titleRes = titleRes;
            this.urls = urls;
            this.iconRes= iconRes;
            this.key = key;
        }

    }

    /**
     * Looks up the preview, selection and name views once, when the holder is created, so that
     * binding does not search the view tree again.
     */
    public static final class MusicItemViewHolder extends RecyclerView.ViewHolder
    {
        private com.velbeno.gifshow.image.KwaiImageView previewImage;
        private com.velbeno.gifshow.image.KwaiImageView selectImage;
        private com.velbeno.gifshow.widget.SizeAdjustableTextView nameView;

        public MusicItemViewHolder(View itemView)
        {
            super(itemView);
            previewImage = ((com.velbeno.gifshow.image.KwaiImageView)itemView.findViewById(AppResources.IdRes.preview));
            selectImage = ((com.velbeno.gifshow.image.KwaiImageView)itemView.findViewById(AppResources.IdRes.select));
            nameView = ((com.velbeno.gifshow.widget.SizeAdjustableTextView)itemView.findViewById(AppResources.IdRes.name));
        }
    }

    /**
     * 添加的音乐列表
     */
    public static final List<MusicItem> MUSIC_ITEMS = new ArrayList<MusicItem>();

    /**
     * Set once the selection animation has played and cleared by selectIndex, so the animation
     * runs once per selection rather than on every rebind.
     */
    private boolean hintShown;
    /**
     * -1 means nothing is selected, since bound positions start at 0.
     */
    public int selectedIndex;

    static {
        // Filled once, when the class loads. The online entry is included only if the preference
        // is on at that moment, so the positions of later entries shift by one depending on it.
        // Each entry from music_huankuai onward carries three asset tracks.
        MUSIC_ITEMS.add(new MusicItem(AppResources.StringRes.music_none, AppResources.DrawableRes.music_preview_none_v3, "NoMusic"));
        MUSIC_ITEMS.add(new MusicItem(AppResources.StringRes.music_record, AppResources.DrawableRes.music_preview_record_v3, "Record"));
        MUSIC_ITEMS.add(new MusicItem(AppResources.StringRes.music_local, AppResources.DrawableRes.music_preview_local_v3, "Local"));
        if (PreferenceStore.isVideoRecordMusicOn()) {
            MUSIC_ITEMS.add(new MusicItem(AppResources.StringRes.music_online, AppResources.DrawableRes.music_preview_online_music_v3, "OnlineMusic"));
        }
        MUSIC_ITEMS.add(new MusicItem(AppResources.StringRes.music_huankuai, AppResources.DrawableRes.music_preview_huankuai, "music_huankuai",
                "ks://asset/music_huankuai1.mp3",
                "ks://asset/music_huankuai2.mp3",
                "ks://asset/music_huankuai3.mp3"));
        MUSIC_ITEMS.add(new MusicItem(AppResources.StringRes.music_donggan, AppResources.DrawableRes.music_preview_donggan, "music_donggan",
                "ks://asset/music_donggan1.mp3",
                "ks://asset/music_donggan2.mp3",
                "ks://asset/music_donggan3.mp3"));
        MUSIC_ITEMS.add(new MusicItem(AppResources.StringRes.music_yangguang, AppResources.DrawableRes.music_preview_yangguang, "music_yangguang",
                "ks://asset/music_yangguang1.mp3",
                "ks://asset/music_yangguang2.mp3",
                "ks://asset/music_yangguang3.mp3"));
        MUSIC_ITEMS.add(new MusicItem(AppResources.StringRes.music_keai, AppResources.DrawableRes.music_preview_keai, "music_keai",
                "ks://asset/music_keai1.mp3",
                "ks://asset/music_keai2.mp3",
                "ks://asset/music_keai3.mp3"));
        MUSIC_ITEMS.add(new MusicItem(AppResources.StringRes.music_dear, AppResources.DrawableRes.music_preview_dear, "music_dear",
                "ks://asset/music_dear1.mp3",
                "ks://asset/music_dear2.mp3",
                "ks://asset/music_dear3.mp3"));
        MUSIC_ITEMS.add(new MusicItem(AppResources.StringRes.music_huaji, AppResources.DrawableRes.music_preview_huaji, "music_huaji",
                "ks://asset/music_huaji1.mp3",
                "ks://asset/music_huaji2.mp3",
                "ks://asset/music_huaji3.mp3"));
        MUSIC_ITEMS.add(new MusicItem(AppResources.StringRes.music_shenshen, AppResources.DrawableRes.music_preview_shenshen, "music_shenshen",
                "ks://asset/music_shenshen1.mp3",
                "ks://asset/music_shenshen2.mp3",
                "ks://asset/music_shenshen3.mp3"));
        MUSIC_ITEMS.add(new MusicItem(AppResources.StringRes.music_mr_l, AppResources.DrawableRes.music_preview_mr_l, "music_mr_l",
                "ks://asset/music_mr_l1.mp3",
                "ks://asset/music_mr_l2.mp3",
                "ks://asset/music_mr_l3.mp3"));
    }

    public boolean voiceEnabled; // 原声是否开启
    /**
     * Last URL handed out, keyed by selectedIndex, so that getRandomUrl does not return the same
     * track twice in a row.
     */
    private SparseArray<String> lastPicked;
    private Random random;

    /**
     * 列表展示的音乐列表
     */
    public List<MusicItem> items;

    public Fragment editor;


    /**
     * Starts with the original voice on and nothing selected. items is a separate list holding the
     * same MusicItem objects as MUSIC_ITEMS: adding or removing rows leaves the static list alone,
     * but editing an entry's fields changes it for every adapter.
     */
    public MusicItemAdapter(Fragment editor) {
        this.voiceEnabled = true;

        this.selectedIndex = -1;
        // 上一首随机到的歌曲
        this.lastPicked = new SparseArray<String>();
        // 伪随机生成器
        this.random = new Random();

        this.editor = editor;
        // 初始化待添加的音乐列表
        this.items = new ArrayList<MusicItem>();
        this.items.clear();
        this.items.addAll(MUSIC_ITEMS);
    }


    /**
     * Returns this for chaining. Resetting hintShown lets the newly selected row animate on its
     * next bind.
     */
    public final MusicItemAdapter selectIndex(int index) {
        this.selectedIndex = index;
        this.hintShown = false;
        return this;
    }

    public final int getItemTitleRes(int index) {
        MusicItem item = getItem(index);
        return item != null ? item.titleRes : AppResources.StringRes.music_none;
    }

    /**
     * Only the upper bound is checked: an index at or past the end yields null, while a negative
     * index throws from the list.
     */
    public final MusicItem getItem(int index) {
        return index < this.items.size() ? this.items.get(index) : null;
    }

    /**
     * Falls back to music_preview_none, which is not the _v3 icon the no-music entry uses.
     */
    private int getItemIconRes(int index) {
        MusicItem item = getItem(index);
        return item != null ? item.iconRes : AppResources.DrawableRes.music_preview_none;
    }

    /**
     * Returns null for an unknown entry or one without tracks, and the single URL when there is
     * only one. Otherwise it draws random positions until the URL differs from the one stored for
     * selectedIndex, then stores the new one. Example: urls a, b, c with b stored last; a draw of
     * 1 hits b and is redrawn, and a draw of 2 returns c and stores c. A null slot ends the loop
     * at once.
     */
    public final String getRandomUrl(int itemIndex) {
        MusicItem item = getItem(itemIndex);
        if (item == null || item.urls == null || item.urls.length == 0) {
            return null;
        }
        if (item.urls.length == 1) {
            return item.urls[0];
        }
        String lastKeyItem = lastPicked.get(this.selectedIndex);
        int nextindex = this.random.nextInt(item.urls.length);
        while (item.urls[nextindex] != null && item.urls[nextindex].equals(lastKeyItem)) {
            nextindex = this.random.nextInt(item.urls.length);
        }
        String selectedUrl = item.urls[nextindex];
        lastPicked.put(this.selectedIndex, selectedUrl);

        return selectedUrl;
    }

    @Override
    public final int getItemCount()
    {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        // attachToRoot must be false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.list_item_music_v3, parent, false);
        return new MusicItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder vhHolder, final int index)
    {
        final MusicItemViewHolder holder = (MusicItemViewHolder)vhHolder;
        Resources resources = holder.itemView.getContext().getResources();
        SizeAdjustableTextView textView = holder.nameView;
        KwaiImageView imageView = holder.previewImage;
        // Every view state is reset first because holders are recycled and may still carry the
        // previous row's visibility.
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        holder.selectImage.setVisibility(View.GONE);

        // Row 0, when its title is music_voice, acts as the original-voice toggle. It shows text
        // only, with no icon, and it appears selected while the voice is off.
        if (index == 0 && getItemTitleRes(index) == AppResources.StringRes.music_voice) {
            textView.setTextColor(resources.getColorStateList(AppResources.ColorRes.preview_effect_text_color_black));
            textView.setText(this.voiceEnabled ? AppResources.StringRes.music_voice_on : AppResources.StringRes.music_voice_off);
            textView.setBackgroundColor(0);
            imageView.setVisibility(View.GONE);
            if (this.voiceEnabled) {
                textView.setSelected(false);
            } else {
                textView.setSelected(true);
            }
        } else {
            textView.setText(getItemTitleRes(index));
            // Bitmap icons are loaded through bindResource on the filter-item background. Any
            // other drawable type is set directly, on the circular music background.
            Drawable drawable = resources.getDrawable(getItemIconRes(index));
            if ((drawable instanceof BitmapDrawable)) {
                imageView.bindResource(getItemIconRes(index));
                imageView.setBackgroundResource(AppResources.DrawableRes.background_editor_filter_item);
            } else {
                imageView.setImageDrawable(drawable);
                imageView.setBackgroundResource(AppResources.DrawableRes.background_circle_editor_music);
            }
            // Only the selected row shows the check image. The first bind after selectIndex also
            // animates it; later rebinds skip the animation.
            if (this.selectedIndex == index) {
                textView.setSelected(true);
                imageView.setSelected(true);
                getItem(index);
                holder.selectImage.setVisibility(View.VISIBLE);
                if (!this.hintShown) {
                    this.hintShown = true;
                    AnimationUtil.animateSelected(holder.itemView);
                }
            } else {
                textView.setSelected(false);
                imageView.setSelected(false);
            }
        }

        // Passes the index captured at bind time along with holder.getAdapterPosition(). Clicks are forwarded only
        // when editor is a MusicV3Fragment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (MusicItemAdapter.this.editor instanceof MusicV3Fragment)
                {
                    ((MusicV3Fragment) MusicItemAdapter.this.editor).onItemClick(null, view, holder.getAdapterPosition(), index);
                }
            }
        });
    }

    /**
     * Uses the position as the id, so ids follow positions rather than entries.
     */
    @Override
    public final long getItemId(int index)
    {
        return index;
    }

}
