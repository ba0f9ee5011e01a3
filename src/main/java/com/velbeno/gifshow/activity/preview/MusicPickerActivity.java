/*
 * Lists audio tracks from MediaStore, plays the chosen one as a preview, and on done clips it into
 * a new file returned as the activity result. A MusicLoadTask runs the queries on a shared
 * executor and posts the list to the main thread, where it fills the adapter. selectedItem and
 * mediaPlayer are shared by the click handlers, the lifecycle methods and the clip task: playMusic
 * replaces both, onPause releases the player, and onResume rebuilds it from selectedItem. The done
 * button clips from the item's progress for the requested duration and returns the file Uri, the
 * clip extras and a JSON description. onCreate also asks the system to rescan media when the last
 * recorded scan is missing or over a day old.
 */
package com.velbeno.gifshow.activity.preview;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources.AnimRes;
import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.Layout2;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.adapter.MusicAdapter;
import com.velbeno.gifshow.adapter.MusicAdapter.Music2;
import com.velbeno.gifshow.adapter.MusicAdapter.OnMusicChangedListener;
import com.velbeno.gifshow.media.audio.AudioClipper;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.MusicActivity;
import com.velbeno.gifshow.tips.Tips;
import com.velbeno.gifshow.tips.TipsType;
import com.velbeno.gifshow.util.Dialogs.ProgressTask;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.WeakRunnable;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.async.UiRunnable;
import com.velbeno.utility.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPickerActivity extends GifshowActivity implements AdapterView.OnItemClickListener, OnMusicChangedListener {
	
	private ListView listView;
	MusicAdapter adapter;
	private MusicLoadTask musicLoadTask;
	MediaPlayer mediaPlayer;
	/**
	 * Requested clip length from the "DURATION" extra, 10000 when absent; a value of zero or less
	 * means clip to the end of the track.
	 */
	int duration;
	Music2 selectedItem;
	
	@Override
    public final String getUrl() {
        return "ks://musicpicker";
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is added before super.onCreate so the screen stays on for the whole preview.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(Layout2.music_picker);
		KwaiActionBar actionBar = (KwaiActionBar) findViewById(Id.title_root);
		actionBar.configure(
				Drawable2.nav_btn_close_black, 
				Drawable2.nav_btn_done_black, 
				StringRes.select_music);
		actionBar.rightClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Music2 item = selectedItem;
				
				// With nothing selected, done just closes without a result.
				if (item == null) {
					finish();
					
				} else {
					new ProgressTask<Music2, File>(MusicPickerActivity.this) {
						
						int clipLength;

						@Override
						protected void onPreExecute() {
							// The player may be null after onPause or a failed load; the catch
							// absorbs that, here and where playback restarts below.
							setTitle(StringRes.clipping).cancelable = true;
							super.onPreExecute();
							try {
								mediaPlayer.pause();
							} catch (Throwable e) {
							}
						}

						@Override
						protected File doInBackground(Music2... params) {
							return clipAudio(params);
						}

						private File clipAudio(Music2... params) {
							// Each clip gets a new name from ThreadUtils.nextId() in the app's
							// files directory.
							File file = new File(MainApplication.filesDir, "audio-" + ThreadUtils.nextId() + ".mp4");
							try {
								Music2 param = params[0];
								// Example: DURATION of 0 with a 200000 track and progress 30000
								// gives 170000, then the cap below cuts it to 140000; the default
								// DURATION of 10000 gives 10000.
								clipLength = duration > 0 ? duration : (int) (param.duration - param.progress);
								clipLength = Math.min(clipLength, 140000); 
								AudioClipper.clip(new File(param.path), (int) param.duration, file, param.progress, clipLength);
							} catch (Throwable e) {
								// On any failure the partial output is deleted and null is
								// returned, so onPostExecute resumes the preview instead of
								// finishing.
								ToastUtil.info(StringRes.fail_to_clip_audio, new Object[0]);
								file.delete();
								file = null;
							}
							return file;
						}

						@Override
						protected void onPostExecute(File file) {
							super.onPostExecute(file);
							if (file != null && file.exists()) {
								Intent intent = new Intent();
								intent.setData(Uri.fromFile(file));
								MusicActivity.putClipExtras(intent, item.path, (int) item.duration, file.getAbsolutePath(), item.progress, clipLength);
				                intent.putExtra("music_meta", musicToJson(item).toString());
								MusicPickerActivity.this.setResult(RESULT_OK, intent);
								MusicPickerActivity.this.finish();
							} else {
								try {
									mediaPlayer.start();
								} catch (Throwable e) {
									
								}
							}
						}

						@Override
						protected void onCancelled() {
							super.onCancelled();
							// Reads the result from the task's future so a file written before the
							// cancel is deleted; a failed read leaves nothing to delete.
							File file = null;
							try {
								file = future.get();
							} catch (Throwable e1) {
								
							}
							if (file != null) {
								file.delete();
							}
							try {
								mediaPlayer.start();
							} catch (Throwable e) {
								
							}
						}
						
					}.execute(item);
				}
			}
		};
		duration = getIntent().getIntExtra("DURATION", 10000);
		listView = (ListView) findViewById(Id.list);
		adapter = new MusicAdapter();
		adapter.listener = this;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(findViewById(Id.empty));
		
		musicLoadTask = new MusicLoadTask(this);
		ThreadPools.sharedExecutor.submit(musicLoadTask);
		
		boolean needToScan = true;
		
		// A stored time of 0 means no scan was ever recorded.
		if (PreferenceStore.getLastScanMediaTime() == 0) {
			needToScan = true;
			
		} else {
			
			long time = System.currentTimeMillis() - PreferenceStore.getLastScanMediaTime();
			// Rescans when more than 24 hours (86400000 ms) have passed, or when the difference is
			// negative because the clock went backwards.
			if (time > 24 * 60 * 60 * 1000 || time < 0) {
				needToScan = true;
				
			} else {
				needToScan = false;
			}
		}
		
		if (needToScan) {
			try {
				// Below API 19 a media-mounted broadcast for the storage root asks for the rescan;
				// from 19 on, MediaScannerConnection.scanFile is used on the storage and data
				// directories.
				if (Build.VERSION.SDK_INT < 19) {
					Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, 
							Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()));
					sendBroadcast(intent);
				} else {
					MediaScannerConnection.scanFile(
							MainApplication.getInstance(), 
							new String[] { 
							Environment.getExternalStorageDirectory().getAbsolutePath(),
							Environment.getDataDirectory().getAbsolutePath()
								}, null, null
					);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			// The time is stored even when the scan request threw, so a failing scan is not
			// retried until the next day.
			PreferenceStore.setLastScanMediaTime(System.currentTimeMillis());
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimRes.scale_up, AnimRes.slide_out_to_bottom);
	}

	@Override
	protected void onDestroy() {
		
		if (musicLoadTask != null) {
			// Setting the flag stops the worker between rows, and clearing the handler drops a
			// list update already posted, so neither touches this activity after destroy.
			musicLoadTask.cancelled = true;
			musicLoadTask.handler.removeCallbacksAndMessages(null);
			musicLoadTask = null;
		}
		
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Throwable e) {
				
			}
			mediaPlayer = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// The player is released in the background; onResume rebuilds it from selectedItem,
		// starting again from the item's progress.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Throwable e) {
				
			}
			mediaPlayer = null;
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		playMusic(selectedItem);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null) {
			// Tapping the selected row again stops playback and clears the selection.
			if (adapter.selectedPosition == position) {
				playMusic(null);
				adapter.selectedPosition = -1;
				adapter.notifyDataSetChanged();
			} else {
				Music2 item = adapter.getItem(position);
				playMusic(item);
				adapter.selectedPosition = position;
				adapter.notifyDataSetChanged();
				// When the tapped row is the last visible one, the list scrolls by 50 dp over 1000
				// ms, e.g. 100 px at density 2.0.
				if (listView.getLastVisiblePosition() == position) {
					listView.smoothScrollBy((int) (50f * getResources().getDisplayMetrics().density), 1000);
				}
			}
		}
	}

	@Override
	public final void onMusicChanged(final Music2 currentItem) {
		
		// For the item already playing, the player is kept and switched to a manual loop that
		// seeks back to the item's progress each time it ends.
		if (currentItem == selectedItem && mediaPlayer != null) {
			
			mediaPlayer.pause();
			mediaPlayer.setLooping(false);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public final void onCompletion(MediaPlayer mp) {
					mediaPlayer.start();
					mediaPlayer.seekTo(selectedItem.progress);
				}
			});
			mediaPlayer.start();
			mediaPlayer.seekTo(selectedItem.progress);
			
		} else {
			playMusic(currentItem);
		}
	}
	
	private void playMusic(Music2 item) {
		
		// The selection is stored before the player is built, so onResume can replay it even if
		// loading below fails.
		selectedItem = item;
		
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Throwable e) {
				
			}
			mediaPlayer = null;
		}
		
		if (selectedItem == null) {
			return;
		}
		
		mediaPlayer = new MediaPlayer();
		// The stream is closed in finally on every path, after prepare has run or failed.
		FileInputStream fin = null;
		
		try {
			fin = new FileInputStream(selectedItem.path);
			mediaPlayer.setDataSource(fin.getFD());
			// prepare runs on the calling thread, so a large file blocks the UI until it is ready.
			mediaPlayer.prepare();
			
			// A duration of 0 is filled in from the player; item and selectedItem are the same
			// object here.
			if (item.duration == 0) {
				item.duration = mediaPlayer.getDuration();
			}
			
			// Progress 0 uses the player's own looping; any other start point loops by hand,
			// restarting and seeking to progress on each completion.
			if (selectedItem.progress == 0) {
				mediaPlayer.setLooping(true);
				mediaPlayer.setOnCompletionListener(null);
				mediaPlayer.start();
			} else {
				mediaPlayer.setLooping(false);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public final void onCompletion(MediaPlayer mp) {
						mediaPlayer.start();
						mediaPlayer.seekTo(selectedItem.progress);
					}
				});
				mediaPlayer.start();
				mediaPlayer.seekTo(selectedItem.progress);
			}	
			
		} catch (Throwable e) {
			// On failure the player is released and set to null, while selectedItem stays set.
			mediaPlayer.release();
			mediaPlayer = null;
			
		} finally {
			IoUtils.closeQuietly(fin);
		}
	}
	
	/**
	 * get() returns the activity or null; on null the load stops, and cancelled is set from
	 * onDestroy on the main thread while the worker reads it.
	 */
	private static final class MusicLoadTask extends WeakRunnable<MusicPickerActivity> {

		boolean cancelled;
		
		/**
		 * Bound to the main looper so the adapter is only changed on the UI thread.
		 */
		Handler handler = new Handler(Looper.getMainLooper());

		public MusicLoadTask(MusicPickerActivity target) {
			super(target);
		}

		@Override
		public final void execute() {
			
			MusicPickerActivity activity = get();
			if (activity == null || cancelled) {
				return;
			}
			
			Cursor cursor1 = null;
			Cursor cursor2 = null;
			
			try {
				ContentResolver contentResolver = activity.getContentResolver();
				String[] projections = new String[] { "_id", "_data", "duration", "date_added", "title", "artist" };
				final List<Music2> musics = new LinkedList<Music2>();
				cursor1 = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
						projections, null, null, "date_added DESC");
				
				if (cursor1 != null) {
					while (cursor1.moveToNext() && !cancelled) {
						// Keeps tracks whose duration column is at least 3000 and whose path is
						// outside /system/media/audio.
						if (cursor1.getLong(2) >= 3000 &&
								!cursor1.getString(1).startsWith("/system/media/audio")) {
							Music2 music = new Music2(
									cursor1.getLong(0),
									cursor1.getString(1),
									cursor1.getLong(2),
									cursor1.getLong(3));
							music.title = cursor1.getString(4);
							music.artist = cursor1.getString(5);
							musics.add(music);
						}
					}
				}
				
				if (cancelled) {
					return;
				}
				
				cursor2 = contentResolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 
						projections, null, null, "date_added DESC");
				
				if (cursor2 != null) {
					while (cursor2.moveToNext() && !cancelled) {
						if (cursor2.getLong(2) >= 3000 &&
								!cursor2.getString(1).startsWith("/system/media/audio")) {
							// Internal-storage tracks are added without title or artist.
							musics.add(new Music2(
									cursor2.getLong(0),
									cursor2.getString(1), 
									cursor2.getLong(2),
									cursor2.getLong(3)));
						}
					}
				}
				
				// Sorting by size replaces the newest-first order of the queries with largest
				// first: for sizes 5 and 9, compare(5, 9) returns 1, so 9 comes first.
				Collections.sort(musics, new Comparator<Music2>() {
					@Override
					public int compare(Music2 lhs, Music2 rhs) {
						return rhs.size > lhs.size ? 1 : (rhs.size < lhs.size ? -1 : 0);
					}
				});
				
				if (cancelled) {
					return;
				}
				
				handler.post(new UiRunnable() {
					
					@Override
					public final void doRun() {
						
						MusicPickerActivity activity = MusicLoadTask.this.get();
						// Checked again on the main thread because the activity may have been
						// destroyed after the post.
						if (cancelled || activity == null) {
							return;
						}
						
						activity.adapter.clear();
						
						// With no tracks, the progress and label views are hidden and the empty
						// tip is shown in the list's empty view.
						if (musics.isEmpty()) {
							activity.findViewById(Id.progress).setVisibility(View.GONE);
							activity.findViewById(Id.label).setVisibility(View.GONE);
							Tips.showTips(activity.findViewById(Id.empty), TipsType.EMPTY);
						}
						
						activity.adapter.addAll(musics);
						
						if (!cancelled) {
							activity.adapter.notifyDataSetChanged();
						}
					}
				});
				
			} catch (Throwable e) {
				// a failed query leaves the list unchanged
			} finally {
				// Both cursors are closed whatever happened, each in its own try so one failing
				// close does not skip the other.
				if (cursor1 != null) {
					try {
						cursor1.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if (cursor2 != null) {
					try {
						cursor2.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Describes a local track with keys id, name, url, artist and type; a JSONException is printed
	 * and the object built so far is returned.
	 */
	public static JSONObject musicToJson(Music2 currentItem) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", currentItem.id);
            json.put("name", currentItem.title);
            json.put("url", currentItem.path);
            json.put("artist", currentItem.artist);
            json.put("type", MusicType.LOCAL.mValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
