/*
 * Lets the user pick a song from the device's music list, preview it and send it to upload. A
 * loader fills the list adapter off the main thread. Tapping a row stores the song in
 * selectedMusic, prepares it in one shared MusicPlayer and marks that row through playingPosition
 * and playingView, which getView and the click handlers keep in step as rows are recycled. The
 * next-step button opens a name editor (request 264), and its answer builds the upload info and
 * starts the upload; the recording path (request 2184) ends the same way. Playback pauses with the
 * activity and resumes only if it was playing.
 */
package com.velbeno.gifshow.music.localmusicupload;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.AppRuntime;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.adapter.LoaderListAdapter;
import com.velbeno.gifshow.entity.LocalMusicItem;
import com.velbeno.gifshow.events.LocalMusicUploadEvent;
import com.velbeno.gifshow.media.player.MusicPlayer;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.ugs.MusicRecordActivity;
import com.velbeno.gifshow.tips.Tips;
import com.velbeno.gifshow.tips.TipsType;
import com.velbeno.gifshow.upload.LocalMusicUploadInfo;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.ViewHolder;
import com.velbeno.gifshow.widget.KwaiActionBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MusicChooseActivity
extends GifshowActivity {
    /**
     * Also serves as the loader callbacks, so it both loads and draws the song rows.
     */
    ChooseMusicAdapter musicAdapter;
    private ListView listView;
    /**
     * Runtime queried by loadInBackground for the device's music list.
     */
    AppRuntime<?> dataSource = AppRuntime.get();
    /**
     * Set when a row is tapped; read by the next-step button and by the upload built in
     * onActivityResult.
     */
    LocalMusicItem selectedMusic;
    /**
     * Kept disabled until a row is chosen, so the next step cannot start without a song.
     */
    View rightButton;
    /**
     * Created on the first row tap, shared by all rows and released in onDestroy.
     */
    MusicPlayer musicPlayer;
    /**
     * Adapter position of the chosen row; -1 means no row has been chosen yet.
     */
    int playingPosition = -1;
    /**
     * Row view currently drawn as chosen; because the list recycles rows, getView drops this link
     * when the view is reused for another position.
     */
    View playingView;
    /**
     * True only when onPause stopped a playing song, so onResume restarts that case and not a song
     * the user paused.
     */
    private boolean resumeAfterPause = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(AppResources.Layout2.music_choose_activity);
        this.getIntent().getIntExtra("enter_type", 0);
        KwaiActionBar kwaiActionBar = (KwaiActionBar)this.findViewById(AppResources.Id.title_root);
        this.rightButton = kwaiActionBar.findViewById(AppResources.Id.right_btn);
        this.rightButton.setEnabled(false);
        kwaiActionBar.configure(AppResources.Drawable2.nav_btn_close_black, AppResources.StringRes.next_step, AppResources.StringRes.select_music);
        kwaiActionBar.rightClickListener = new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                // Does nothing until a row is chosen.
                if (MusicChooseActivity.this.selectedMusic != null) {
                    // Limit in bytes; a stored value of zero or less falls back to 20 x 1024 x
                    // 1024 = 20971520.
                    int n = PreferenceStore.getMusicUploadBytesLimit();
                    if (n <= 0) {
                        // default limit of 20 MB
                        n = 20971520;
                    }
                    if (MusicChooseActivity.this.selectedMusic.size > n) {
                        // The limit is shown in whole megabytes by integer division: 20971520
                        // gives "20M", while 15000000 gives 14648 and then "14M".
                        ToastUtil.alert(MusicChooseActivity.this.getString(AppResources.StringRes.file_length_too_large_tip_with_limit).replace("${0}", n / 1024 / 1024 + "M"));
                        return;
                    }
                    Intent intent = new Intent(MusicChooseActivity.this, LocalMusicEditNameActivity.class);
                    intent.putExtra("para_music_name", MusicChooseActivity.this.selectedMusic.name);
                    // The name editor's answer returns to onActivityResult under request 264.
                    MusicChooseActivity.this.startActivityForResult(intent, 264);
                }
            }
        };
        this.musicAdapter = new ChooseMusicAdapter(this);
        // A null or empty result shows the empty tips on the empty view; otherwise that view is
        // hidden.
        this.musicAdapter.resultCallback = new LoaderListAdapter.ResultCallback2<LocalMusicItem>(){

            @Override
            public final void onResult(Collection<LocalMusicItem> collection) {
                if (collection == null || collection.size() == 0) {
                    Tips.showTips(MusicChooseActivity.this.findViewById(AppResources.Id.empty), TipsType.EMPTY);
                    return;
                }
                MusicChooseActivity.this.findViewById(AppResources.Id.empty).setVisibility(View.GONE);
            }
        };
        this.findViewById(AppResources.Id.music_record_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                // The recorder answers with the clip screen's answer, request 2184.
                MusicChooseActivity.this.startActivityForResult(new Intent(MusicChooseActivity.this, MusicRecordActivity.class), 2184);
            }
        });
        this.listView = (ListView)this.findViewById(AppResources.Id.album_list);
        this.listView.setAdapter(this.musicAdapter);
        // Loader id 1 with the adapter as its callbacks; the adapter's loadInBackground supplies
        // the rows.
        this.getSupportLoaderManager().initLoader(1, null, this.musicAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A player exists only if a row was ever tapped.
        if (this.musicPlayer != null) {
            this.musicPlayer.release();
        }
    }

    @Override
    public final String getUrl() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only playback that onPause interrupted, then clears the flag so a later resume
        // does not restart it.
        if (this.musicPlayer != null && this.resumeAfterPause) {
            this.musicPlayer.play();
            this.resumeAfterPause = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A player the user already paused is left alone, so the flag stays false.
        if (this.musicPlayer != null && this.musicPlayer.isPlaying()) {
            this.musicPlayer.pause();
            this.resumeAfterPause = true;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so these animations replace the default exit transition.
        this.overridePendingTransition(AppResources.AnimRes.scale_up, AppResources.AnimRes.slide_out_to_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, and the edited name must be present. selectedMusic is set here
        // because the editor is only opened once a row is chosen.
        if (requestCode == 264 && resultCode == -1 && intent != null && intent.hasExtra("ret_music_name")) {
            String musicName = intent.getStringExtra("ret_music_name");
            LocalMusicUploadInfo localMusicUploadInfo = new LocalMusicUploadInfo(this.selectedMusic.path);
            localMusicUploadInfo.setMusicName(musicName);
            // The current user is recorded as the artist; path, album, size and duration come from
            // the chosen device file.
            localMusicUploadInfo.setArtistName(MainApplication.currentUser.getName());
            localMusicUploadInfo.setAlbum(this.selectedMusic.album);
            localMusicUploadInfo.setSize(this.selectedMusic.size);
            localMusicUploadInfo.setDuration(this.selectedMusic.duration);
            localMusicUploadInfo.setMusicType(MusicType.ORIGINALSING);
            LocalMusicUploadController.getInstance().setCurrentMusicUpload(localMusicUploadInfo);
            LocalMusicUploadController.getInstance().startCurrentMusicUpload();
            // Notifies EventBus subscribers of the new upload, then closes this screen.
            de.greenrobot.event.EventBus.getDefault().post(new LocalMusicUploadEvent());
            this.finish();
        }
        // The recorder answers once the clip screen has clipped the recorded song, and uploaded it
        // when its use is allowed; the user's music is brought forward as for a device file.
        if (requestCode == 2184 && resultCode == -1) {
            de.greenrobot.event.EventBus.getDefault().post(new LocalMusicUploadEvent());
            this.finish();
        }
    }

    /**
     * Row helpers below all accept a null view and then do nothing.
     */
    final class ChooseMusicAdapter
    extends LoaderListAdapter<LocalMusicItem> {
        public ChooseMusicAdapter(Context context) {
            super(context);
        }

        /**
         * A chosen row hides its duration and shows the choose image, with image and name
         * selected; an unchosen row reverses this and also resets the play button.
         */
        private void applyChosenState(boolean chosen, View view) {
            if (view != null) {
                ViewHolder viewHolder = ViewHolder.get(view);
                TextView nameView = (TextView)viewHolder.findView(AppResources.Id.name);
                TextView durationView = (TextView)viewHolder.findView(AppResources.Id.duration);
                ImageView chooseImageView = (ImageView)viewHolder.findView(AppResources.Id.choose_image);
                ImageView imageView = (ImageView)viewHolder.findView(AppResources.Id.image);
                if (chosen) {
                    durationView.setVisibility(View.GONE);
                    chooseImageView.setVisibility(View.VISIBLE);
                    imageView.setSelected(true);
                    nameView.setSelected(true);
                    return;
                }
                ChooseMusicAdapter.this.setPlayButtonSelected(view, false);
                durationView.setVisibility(View.VISIBLE);
                chooseImageView.setVisibility(View.GONE);
                imageView.setSelected(false);
                nameView.setSelected(false);
            }
        }

        /**
         * Shows the play button in its selected state.
         */
        private void selectRow(View view) {
            if (view != null) {
                ChooseMusicAdapter.this.setPlayButtonSelected(view, true);
            }
        }

        /**
         * Removes the name's indicator drawable and shows the play icon, as after a pause or when
         * a song ends.
         */
        private void resetRowPlayback(View view) {
            if (view != null) {
                ViewHolder viewHolder = ViewHolder.get(view);
                TextView textView = (TextView)viewHolder.findView(AppResources.Id.name);
                ImageView imageView = (ImageView)viewHolder.findView(AppResources.Id.image);
                textView.setCompoundDrawables(null, null, null, null);
                imageView.setImageResource(AppResources.Drawable2.edit_music_play);
            }
        }

        /**
         * True puts an animated drawable to the right of the name and starts it from a posted
         * runnable, after it has been set on the view; false puts a transparent drawable in that
         * place instead of removing it.
         */
        final void setPlayingIndicator(boolean bl, View view) {
            if (view != null) {
                TextView textView = (TextView)ViewHolder.get(view).findView(AppResources.Id.name);
                if (bl) {
                    final AnimationDrawable animationDrawable = (AnimationDrawable)MusicChooseActivity.this.getResources().getDrawable(AppResources.Drawable2.music_playing);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, animationDrawable, null);
                    textView.post(new Runnable(){

                        @Override
                        public final void run() {
                            animationDrawable.start();
                        }
                    });
                    return;
                }
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, MusicChooseActivity.this.getResources().getDrawable(AppResources.Drawable2.playing_transparent), null);
            }
        }

        private void setPlayButtonSelected(View view, boolean bl) {
            if (view != null) {
                ImageView imageView = (ImageView)ViewHolder.get(view).findView(AppResources.Id.image);
                imageView.setImageResource(AppResources.Drawable2.button_music);
                if (bl) {
                    imageView.setSelected(true);
                    return;
                }
                imageView.setSelected(false);
            }
        }

        @Override
        public final View getView(final int n, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.Layout2.music_item_choose_music, viewGroup, false);
            }
            final View rowView = view;
            final LocalMusicItem localMusicItem = (LocalMusicItem)this.getItem(n);
            // A missing item leaves the row as it was.
            if (localMusicItem == null) return view;
            ViewHolder viewHolder = ViewHolder.get(view);
            TextView textView = (TextView)viewHolder.findView(AppResources.Id.name);
            if (TextUtils.isEmpty(localMusicItem.artist)) {
                textView.setText(localMusicItem.name);
            } else {
                textView.setText(localMusicItem.name + " (" + localMusicItem.artist + ")");
            }
            ((TextView)viewHolder.findView(AppResources.Id.duration)).setText(String.format("%d:%02d", localMusicItem.duration / 60000L, localMusicItem.duration / 1000L % 60L));
            ImageView imageView = (ImageView)viewHolder.findView(AppResources.Id.image);
            // An unchosen position undoes any chosen look; if this recycled view was playingView,
            // the link is dropped so later updates do not reach a row now showing another song.
            if (MusicChooseActivity.this.playingPosition != n) {
                ChooseMusicAdapter.this.applyChosenState(false, view);
                if (view == MusicChooseActivity.this.playingView) {
                    this.setPlayingIndicator(false, view);
                    MusicChooseActivity.this.playingView = null;
                }
            } else {
                // The chosen position is redrawn as chosen, its play state follows the player, and
                // this view becomes playingView.
                ChooseMusicAdapter.this.applyChosenState(true, view);
                if (MusicChooseActivity.this.musicPlayer != null && MusicChooseActivity.this.musicPlayer.isPlaying()) {
                    ChooseMusicAdapter.this.selectRow(view);
                    this.setPlayingIndicator(true, view);
                } else if (MusicChooseActivity.this.musicPlayer != null) {
                    ChooseMusicAdapter.this.resetRowPlayback(view);
                }
                MusicChooseActivity.this.playingView = view;
            }
            view.setOnClickListener(new View.OnClickListener(){

                @Override
                public final void onClick(View view) {
                    // Tapping the already chosen row does nothing; play and pause go through the
                    // image handler below.
                    if (MusicChooseActivity.this.playingPosition != n) {
                        if (MusicChooseActivity.this.musicPlayer == null) {
                            MusicChooseActivity.this.musicPlayer = new MusicPlayer();
                            MusicPlayer musicPlayer = MusicChooseActivity.this.musicPlayer;
                            // Resets the row only when the player that finished is still the one
                            // this activity holds.
                            MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener(){

                                @Override
                                public final void onCompletion(MediaPlayer mediaPlayer) {
                                    if (mediaPlayer == MusicChooseActivity.this.musicPlayer.mediaPlayer) {
                                        ChooseMusicAdapter.this.resetRowPlayback(MusicChooseActivity.this.playingView);
                                        ChooseMusicAdapter.this.setPlayingIndicator(false, MusicChooseActivity.this.playingView);
                                    }
                                }
                            };
                            if (musicPlayer.mediaPlayer != null) {
                                musicPlayer.mediaPlayer.setOnCompletionListener(onCompletionListener);
                            }
                        } else if (!MusicChooseActivity.this.musicPlayer.released) {
                            MusicChooseActivity.this.musicPlayer.release();
                        }
                        MusicChooseActivity.this.selectedMusic = localMusicItem;
                        MusicChooseActivity.this.musicPlayer.dataPath = MusicChooseActivity.this.selectedMusic.path;
                        // prepare the selected track asynchronously
                        MusicPlayer musicPlayer = MusicChooseActivity.this.musicPlayer;
                        if (musicPlayer.mediaPlayer != null) {
                            // Reset returns the media player to its idle state, which
                            // setDataSource requires. An IOException is only logged, and a file
                            // that cannot be opened is not prepared.
                            musicPlayer.mediaPlayer.reset();
                            try {
                                musicPlayer.mediaPlayer.setDataSource(musicPlayer.dataPath);
                                musicPlayer.mediaPlayer.setAudioStreamType(3);
                                musicPlayer.mediaPlayer.prepareAsync();
                            }
                            catch (IOException iOException) {
                                iOException.printStackTrace();
                            }
                            musicPlayer.mediaPlayer.setOnPreparedListener(new MusicPlayer.PlayOnPreparedListener(musicPlayer));
                        }
                        // The chosen state moves last: the new row is marked, the old playingView
                        // is cleared if it is a different view, then playingView points to the new
                        // row.
                        MusicChooseActivity.this.playingPosition = n;
                        MusicChooseActivity.this.rightButton.setEnabled(true);
                        ChooseMusicAdapter.this.applyChosenState(true, rowView);
                        ChooseMusicAdapter.this.setPlayingIndicator(true, rowView);
                        if (MusicChooseActivity.this.playingView != null && MusicChooseActivity.this.playingView != rowView) {
                            ChooseMusicAdapter.this.applyChosenState(false, MusicChooseActivity.this.playingView);
                            ChooseMusicAdapter.this.setPlayingIndicator(false, MusicChooseActivity.this.playingView);
                        }
                        MusicChooseActivity.this.playingView = rowView;
                    }
                }
            });
            imageView.setOnClickListener(new View.OnClickListener(){

                @Override
                public final void onClick(View view) {
                    // The image toggles only the chosen row: a stopped player starts, a playing
                    // one pauses and its row goes back to the play icon.
                    if (MusicChooseActivity.this.playingPosition == n && MusicChooseActivity.this.musicPlayer != null && !MusicChooseActivity.this.musicPlayer.isPlaying()) {
                        MusicChooseActivity.this.musicPlayer.play();
                        ChooseMusicAdapter.this.selectRow(rowView);
                        ChooseMusicAdapter.this.setPlayingIndicator(true, MusicChooseActivity.this.playingView);
                        return;
                    }
                    if (MusicChooseActivity.this.playingPosition == n && MusicChooseActivity.this.musicPlayer != null && MusicChooseActivity.this.musicPlayer.isPlaying()) {
                        MusicChooseActivity.this.musicPlayer.pause();
                        ChooseMusicAdapter.this.resetRowPlayback(rowView);
                        ChooseMusicAdapter.this.setPlayingIndicator(false, MusicChooseActivity.this.playingView);
                    }
                }
            });
            return view;
        }

        @Override
        public final Collection<LocalMusicItem> loadInBackground(AsyncTaskLoader<Collection<LocalMusicItem>> loader, Bundle bundle) {
            ArrayList emptyList = new ArrayList();
            List list;
            try {
                list = (List)MusicChooseActivity.this.dataSource.loadMedia(null, null, null);
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
                list = emptyList;
            }
            return list;
        }

    }

}
