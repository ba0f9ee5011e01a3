/*
 * Lists music files with a name, a duration and, for the selected row, an offset SeekBar measured
 * in milliseconds. getView binds each row, and the adapter itself listens to every bar: while
 * dragging it updates the start-time label, and on release it stores the bar's progress in the
 * Music2 item and reports it to listener. The public selectedPosition decides which row is
 * expanded and which item onProgressChanged reads.
 */
package com.velbeno.gifshow.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.ViewHolder;

import java.io.File;
import java.lang.ref.WeakReference;

public final class MusicAdapter extends ListBaseAdapter<MusicAdapter.Music2>
        implements SeekBar.OnSeekBarChangeListener {

    public OnMusicChangedListener listener;

    /**
     * -1 means no row is selected; getItem(-1) returns null, so onProgressChanged then does
     * nothing.
     */
    public int selectedPosition = -1;

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final long getItemId(int position) {
        // Ids come from Music2.id, with the position as a fallback when the item is missing.
        Music2 item = getItem(position);
        return item == null ? (long) position : item.id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.Layout2.list_item_music, parent, false);
        }
        Music2 music = getItem(position);
        ViewHolder holder = ViewHolder.get(convertView);
        SeekBar seekBar = (SeekBar) holder.findView(AppResources.Id.offset_seekbar);
        // The listener is detached while max and progress are set, so binding does not run
        // onProgressChanged.
        seekBar.setOnSeekBarChangeListener(null);
        // Both max and progress are in milliseconds.
        seekBar.setMax((int) music.duration);
        seekBar.setProgress(music.progress);
        seekBar.setOnSeekBarChangeListener(this);
        // A weak reference lets onStopTrackingTouch find the item the bar was last bound to.
        seekBar.setTag(AppResources.Id.music, new WeakReference<>(music));
        TextView nameView = (TextView) holder.findView(AppResources.Id.name);
        nameView.setText(music.path == null ? "" : new File(music.path).getName());
        TextView durationView = (TextView) holder.findView(AppResources.Id.duration);
        // A duration of 125000 ms gives 125000/60000 = 2 and 125 % 60 = 5, shown as "2:05".
        durationView.setText(String.format("%d:%02d",
                new Object[]{
                        Long.valueOf(music.duration / 60000),
                        Long.valueOf((music.duration / 1000) % 60)
                }));
        ViewGroup container = (ViewGroup) holder.findView(AppResources.Id.container);
        Resources resources = parent.getResources();
        if (selectedPosition == position) {
            nameView.setTextColor(resources.getColor(AppResources.ColorRes.orange_color));
            holder.findView(AppResources.Id.icon).setSelected(true);
            container.setVisibility(View.VISIBLE);
            // The variable now holds the start-time label; the duration label keeps the text set
            // above.
            durationView = (TextView) holder.findView(AppResources.Id.start_time);
            durationView.setText(String.format("%d:%02d",
                    new Object[]{Integer.valueOf(music.progress / 60000), Integer.valueOf((music.progress / 1000) % 60)}));
        } else {
            convertView.setBackgroundColor(resources.getColor(AppResources.ColorRes.white_gray));
            nameView.setTextColor(resources.getColor(AppResources.ColorRes.black));
            holder.findView(AppResources.Id.icon).setSelected(false);
            container.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Music2 music = getItem(selectedPosition);
        long timeMS;
        if (seekBar != null && music != null) {
            // Scales progress by duration over max; with max equal to duration, as getView sets
            // it, timeMS equals progress, so progress 50000 shows "0:50".
            timeMS = (music.duration * ((long) progress)) / ((long) seekBar.getMax());
            ViewParent parent = seekBar.getParent();
            // The start-time label is looked up only among the bar's direct parent's views.
            if (parent instanceof ViewGroup) {
                TextView textview = (TextView) ((ViewGroup) parent).findViewById(AppResources.Id.start_time);
                textview.setText(String.format("%d:%02d",
                        new Object[]{Long.valueOf((timeMS / 1000) / 60), Long.valueOf((timeMS / 1000) % 60)}));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A bar with no tag yields no item, and the release is ignored.
        WeakReference<Music2> musicRef = (WeakReference) seekBar.getTag(AppResources.Id.music);
        Music2 music = musicRef == null ? null : (Music2) musicRef.get();
        if (music != null) {
            // Ignore the bar if it has been rebound to an item of another length.
            if (music.duration == ((long) seekBar.getMax())) {
                int progress = seekBar.getProgress();
                // Only a changed value is stored and reported.
                if (music.progress != progress) {
                    music.progress = progress;
                    if (this.listener != null) {
                        this.listener.onMusicChanged(music);
                    }
                }
            }
        }
    }

    public static final class Music2 {
        public long id;
        public String path;
        public long duration;
        public long size;
        public int progress;
        public String title;
        public String artist;

        public Music2(long id, String path, long duration, long size) {
            this.id = id;
            this.path = path;
            this.duration = duration;
            this.size = size;
            this.progress = 0;
        }
    }

    public interface OnMusicChangedListener {
        void onMusicChanged(Music2 music);
    }
}
