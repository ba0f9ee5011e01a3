/*
 * Hosts the capture screen, switching one content container between an album/photo-pick page and a
 * camera page through a radio-group tab bar. onCreate turns deep-link query parameters into intent
 * extras and picks the starting tab from those extras or the saved preference. It then installs
 * the checked-change listener, whose first check() shows the initial page and sets
 * currentFragment. That field then routes clicks, back presses and volume keys to the shown page.
 * Record events from EventBus hide the tab bar while recording and restore it on pause, cancel or
 * finish, and album-list events slide a separate album fragment in and out.
 */
package com.velbeno.gifshow.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.preference.PreferenceStore;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.AppRuntime;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.device.CameraController;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.events.RecordEvents;
import com.velbeno.gifshow.fragment.PhotoClickPreview;
import com.velbeno.gifshow.fragment.a.Checkable;
import com.velbeno.gifshow.fragment.a.Retryable;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.util.AnimatorEndListener;
import com.velbeno.gifshow.util.DeviceUtils;
import com.velbeno.gifshow.widget.KwaiRadioGroup;
import com.velbeno.utility.Log;
import com.velbeno.utility.StringUtils;

import java.io.File;

public class CameraActivity extends GifshowActivity
  implements View.OnClickListener
{
  @BindView(R.id.camera_flash_bar_root)
  KwaiRadioGroup mPanelRadioGroup;

  @BindView(R.id.record_lyrics)
  PhotoClickPreview mPhotoClickPreview;
  /**
   * Read once in onCreate from the "record_mode" extra, 0 when absent; it selects the reported URL
   * and whether album mode applies.
   */
  private int recordMode;
  /**
   * 0 is the album page and 1 the camera page; it is set only in onCreate, so later tab switches
   * update the preference but not this field.
   */
  private int tabIndex = 0;
  /**
   * The three pages are created with the activity and reused: tab switches detach and reattach
   * these same instances rather than building new ones.
   */
  AlbumListFragment albumListFragment = new AlbumListFragment();
  PhotoPickFragment photoPickFragment = new PhotoPickFragment();
  CameraFragment cameraFragment = new CameraFragment();
  /**
   * The page last committed by the tab listener, or null before the first check().
   */
  CameraPageFragment currentFragment;
  // False while the panel fragments are being switched; input is swallowed meanwhile.
  boolean touchEnabled = true;

  /**
   * SINGLE_TOP reuses an instance already at the top of the task instead of stacking a second one.
   */
  public static void start(Activity activity, int recordMode, long startTime, int source)
  {
    Intent intent = new Intent(activity, CameraActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("record_mode", recordMode);
    intent.putExtra("start_activity_time", startTime);
    intent.putExtra("source", source);
    activity.startActivity(intent);
  }

  /**
   * Unlike the source variant, this one fixes source at 15 and live_on at false, exactly as the
   * location variant does.
   */
  public static void start(Activity activity, int recordMode, String tag, long startTime)
  {
    Intent intent = new Intent(activity, CameraActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("record_mode", recordMode);
    intent.putExtra("tag", tag);
    intent.putExtra("live_on", false);
    intent.putExtra("start_activity_time", startTime);
    intent.putExtra("source", 15);
    activity.startActivity(intent);
  }

  public static void start(Activity activity, int recordMode, LocationResponse.Location location, long startTime)
  {
    Intent intent = new Intent(activity, CameraActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("record_mode", recordMode);
    // The cast means LocationResponse.Location must implement Parcelable, or this throws
    // ClassCastException at runtime.
    intent.putExtra("location", (Parcelable) location);
    intent.putExtra("live_on", false);
    intent.putExtra("start_activity_time", startTime);
    intent.putExtra("source", 15);
    activity.startActivity(intent);
  }

  // Record duration for the given record mode.
  public static int getRecordDuration(int recordMode)
  {
    // Example: mode 2 returns 57500, while mode 0 or any unlisted value such as 7 takes
    // DeviceUtils.getDefaultRecordDuration().
    int duration;
    switch (recordMode)
    {
    case 1:
      duration = 17500;
      break;
    case 2:
      duration = 57500;
      break;
    case 3:
      duration = 10500;
      break;
    default:
      duration = DeviceUtils.getDefaultRecordDuration();
      break;
    }
    return duration;
  }

  /**
   * Holds when the starting tab is album and the record mode is 0, or whenever music playback is
   * active, whatever the tab or mode; e.g. recordMode 1 with tab 0 is not album mode unless music
   * is playing.
   */
  private boolean isAlbumMode()
  {
    return ((this.tabIndex == 0) && (this.recordMode == 0)) || (MusicPlaybackManager.isActive());
  }

  /**
   * Shows the bar only when no magic emoji panel is open, the view is bound and not already
   * visible; it first stops the bar intercepting touches, undoing the record-start hide, then
   * fades it in and slides it back into place.
   */
  private void showPanelRadioGroup()
  {
    if (((this.cameraFragment == null) || (!this.cameraFragment.magicFaceViewController.hasMagicEmojiFragment())) && (this.mPanelRadioGroup != null) && (this.mPanelRadioGroup.getVisibility() != View.VISIBLE))
    {
      this.mPanelRadioGroup.setInterceptTouchEvent(false);
      this.mPanelRadioGroup.setVisibility(View.VISIBLE);
      this.mPanelRadioGroup.animate().alpha(1.0F).translationY(0.0F).setListener(new AnimatorEndListener()
      {
        @Override
        public final void onEnd()
        {
          CameraActivity.this.mPanelRadioGroup.setTranslationY(0.0F);
        }
      }).start();
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // Returning true marks the event as handled, so no key reaches the window or the pages while a
    // tab switch runs.
    if (!this.touchEnabled)
      return true;
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // Same gate for touches, which are dropped for the 500 ms after each tab switch.
    if (!this.touchEnabled)
      return true;
    return super.dispatchTouchEvent(event);
  }

  @Override
  public void finish()
  {
    Log.debug("CameraActivity", "finish");
    // The pages are removed before finishing; any Throwable from the transaction is printed and
    // ignored so super.finish() still runs.
    try
    {
      getSupportFragmentManager().beginTransaction().remove(this.cameraFragment).remove(this.photoPickFragment).commit();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    super.finish();
    // Called after finish() so the exit animation applies to this close.
    overridePendingTransition(AppResources.AnimRes.scale_up, AppResources.AnimRes.slide_out_to_bottom);
  }

  @Override
  public final String getUrl()
  {
    // The long modes are checked before the tab, so mode 1 reports the long-video URL even when
    // the album tab was the starting tab.
    if (this.recordMode == 1)
      return "ks://camera/long/video_record";
    if (this.recordMode == 2)
      return "ks://camera/longlong/video_record";
    if (this.tabIndex == 0)
      return "ks://camera/normal/album_or_photo_record";
    return "ks://camera/normal/video_record";
  }

  @Override
  public void onBackPressed()
  {
    // When the current page reports isReady the press is consumed and the activity stays open;
    // otherwise the default back handling runs.
    if ((this.currentFragment == null) || (!this.currentFragment.isReady()))
      super.onBackPressed();
  }

  @Override
  public void onClick(View view)
  {
    // Clicks go to whichever page is current if it listens for clicks; otherwise they are dropped.
    if ((this.currentFragment instanceof View.OnClickListener))
      ((View.OnClickListener)this.currentFragment).onClick(view);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Used as a 0/1 flag for whether the deep-linked magic face is already unpacked on disk.
    int magicFaceReady = 0;
    // Set before super.onCreate so the screen stays on for the whole life of this window.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onCreate(savedInstanceState);
    // A deep link overwrites record_mode with 0, stamps the start time now and turns live off, so
    // the reads below see these values whatever the caller passed.
    if ((getIntent() != null) && (getIntent().getData() != null))
    {
      getIntent().putExtra("record_mode", 0);
      getIntent().putExtra("start_activity_time", System.currentTimeMillis());
      getIntent().putExtra("live_on", false);
      String tag = getIntent().getData().getQueryParameter("tag");
      if (!StringUtils.isEmpty(tag))
        getIntent().putExtra("tag", tag);
      // A location is attached only when latitude, longitude and id are all non-empty; id must
      // parse as a long and the coordinates as doubles, or no location is attached.
      if ((!StringUtils.isEmpty(getIntent().getData().getQueryParameter("latitude"))) && (!StringUtils.isEmpty(getIntent().getData().getQueryParameter("longitude"))) && (!StringUtils.isEmpty(getIntent().getData().getQueryParameter("id"))))
      {
        LocationResponse.Location location = new LocationResponse.Location();
        location.city = getIntent().getData().getQueryParameter("city");
        location.title = getIntent().getData().getQueryParameter("title");
        location.address = getIntent().getData().getQueryParameter("address");
        try
        {
          location.id = Long.valueOf(getIntent().getData().getQueryParameter("id"));
          location.latitude = Double.valueOf(getIntent().getData().getQueryParameter("latitude"));
          location.longitude = Double.valueOf(getIntent().getData().getQueryParameter("longitude"));
          getIntent().putExtra("location", (Parcelable) location);
        }
        catch (NumberFormatException e)
        {
        }
      }
      // The magic face needs non-empty image, resource and id; version is optional and keeps its
      // default when missing or not an integer, since Integer.valueOf throws NumberFormatException
      // on null or bad text and that is caught.
      if ((!StringUtils.isEmpty(getIntent().getData().getQueryParameter("image"))) && (!StringUtils.isEmpty(getIntent().getData().getQueryParameter("resource"))) && (!StringUtils.isEmpty(getIntent().getData().getQueryParameter("id"))))
      {
        MagicEmoji.MagicFace magicFace = new MagicEmoji.MagicFace();
        magicFace.imagePath = getIntent().getData().getQueryParameter("image");
        try
        {
          magicFace.version = Integer.valueOf(getIntent().getData().getQueryParameter("version"));
        }
        catch (NumberFormatException e)
        {
        }
        magicFace.tag = getIntent().getData().getQueryParameter("tag");
        magicFace.faceName = getIntent().getData().getQueryParameter("name");
        magicFace.resource = getIntent().getData().getQueryParameter("resource");
        magicFace.faceId = getIntent().getData().getQueryParameter("id");
        // The emoji directory is created on demand so the lookup below can work on first use.
        if (!MainApplication.magicEmojiDir.exists())
          MainApplication.magicEmojiDir.mkdirs();
        File magicEmojiDir = MainApplication.magicEmojiDir;
        String faceId = magicFace.faceId;
        String resourceName = Uri.parse(magicFace.resource).getLastPathSegment();
        // The folder name joins the face id and the last path segment of resource; e.g. id "7"
        // with a resource ending in "pack.zip" gives "7_pack.zip". File.list() returns null when
        // the folder is absent.
        File faceDir = new File(magicEmojiDir, faceId + "_" + resourceName);
        String[] faceFiles = faceDir.list();
        // The magic face is used directly only if its resources are already unpacked.
        if ((faceDir.exists()) && (faceFiles != null) && (faceFiles.length > 0))
          magicFaceReady = 1;
        // A ready face goes straight into the "magic_face" extra; otherwise only
        // "show_magic_face_select" is set, which does not force the camera tab below.
        if (magicFaceReady != 0)
          getIntent().putExtra("magic_face", magicFace);
        else
          getIntent().putExtra("show_magic_face_select", true);
      }
    }
    // ButterKnife.bind must follow setContentView, because the bound views have to be inflated
    // first.
    setContentView(AppResources.Layout2.camera_container_activity);
    ButterKnife.bind(this);
    getWindow().setFormat(PixelFormat.TRANSLUCENT);
    // Read after the deep-link rewrite, so a deep link always starts in mode 0.
    this.recordMode = getIntent().getIntExtra("record_mode", 0);
    // A magic face or music extra forces the camera tab (1); otherwise the tab last saved by the
    // tab listener is restored.
    boolean hasMagicFace = getIntent().hasExtra("magic_face");
    boolean hasMusic = getIntent().hasExtra("music");
    if ((!hasMagicFace) && (!hasMusic))
      this.tabIndex = PreferenceStore.getLastUsedTabIndexInCameraActivity();
    else
      this.tabIndex = 1;
    // Album mode sets the camera open timestamp to -1; otherwise it stamps now and resets
    // coastReported, starting a fresh camera-open measurement.
    if (isAlbumMode())
    {
      CameraController.openStartTime = -1L;
    }
    else
    {
      CameraController.openStartTime = System.currentTimeMillis();
      CameraController.coastReported = false;
    }
    // "topic" is applied after "tag", so a link carrying both keeps topic; e.g. ?tag=a&topic=b
    // leaves the tag extra as "b".
    if ((getIntent() != null) && (getIntent().getData() != null))
    {
      Uri data = getIntent().getData();
      if (data.getQueryParameter("topic") != null)
        getIntent().putExtra("tag", data.getQueryParameter("topic"));
    }
    this.mPanelRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      @Override
      public final void onCheckedChanged(RadioGroup group, int checkedId)
      {
        CameraPageFragment pageFragment;
        // Only the album and camera buttons are handled; any other id returns early with nothing
        // changed. Each choice saves its tab index, and analytics are logged only when the page
        // actually changes.
        if (checkedId == AppResources.Id.album_radio_btn)
        {
          pageFragment = CameraActivity.this.photoPickFragment;
          PreferenceStore.setLastUsedTabIndexInCameraActivity(0);
          if (CameraActivity.this.currentFragment != pageFragment)
          {
            LogDispatcher.reportDeferred(CameraActivity.this.getUrl(), "album_or_photo_record");
            StatLogger.logEvent("camera_album_tab");
          }
        }
        else
        {
          if (checkedId != AppResources.Id.camera_radio_btn)
            return;
          pageFragment = CameraActivity.this.cameraFragment;
          PreferenceStore.setLastUsedTabIndexInCameraActivity(1);
          if (CameraActivity.this.currentFragment != pageFragment)
          {
            LogDispatcher.reportDeferred(CameraActivity.this.getUrl(), "record_video");
            StatLogger.logEvent("camera_record_tab");
          }
        }
        if (CameraActivity.this.currentFragment != pageFragment)
        {
          // The swap gates input, detaches the current page but keeps its instance, and either
          // reattaches the target if it was detached earlier or places it with replace() on first
          // show, tagged "panel_" plus its class name.
          CameraActivity.this.touchEnabled = false;
          FragmentTransaction transaction = CameraActivity.this.getSupportFragmentManager().beginTransaction();
          // Fade animations are applied only on API level 17 and above.
          if (Build.VERSION.SDK_INT > 16)
            transaction.setCustomAnimations(AppResources.AnimRes.fade_in, AppResources.AnimRes.fade_out);
          if (CameraActivity.this.currentFragment != null)
            transaction.detach(CameraActivity.this.currentFragment);
          if (pageFragment.isDetached())
            transaction.attach(pageFragment);
          else
            transaction.replace(AppResources.Id.container_layout, pageFragment, "panel_" + pageFragment.getClass().getName());
          transaction.commit();
          // Set right after commit() even though the commit runs asynchronously, so routing
          // follows the new page at once.
          CameraActivity.this.currentFragment = pageFragment;
          // new Handler() here binds to the main thread, so touchEnabled is restored on that
          // thread 500 ms later.
          new Handler().postDelayed(new Runnable()
          {
            @Override
            public final void run()
            {
              CameraActivity.this.touchEnabled = true;
            }
          }
          , 500L);
        }
      }
    });
    // Must come after the listener is set: this first check fires it, which commits the initial
    // page and sets currentFragment.
    if (isAlbumMode())
      this.mPanelRadioGroup.check(AppResources.Id.album_radio_btn);
    else
      this.mPanelRadioGroup.check(AppResources.Id.camera_radio_btn);
    // With music active, album mode also holds, so the album page is shown with no tab bar.
    if (MusicPlaybackManager.isActive())
      this.mPanelRadioGroup.setVisibility(View.GONE);
    // Hardware volume keys adjust the music stream, except when onKeyDown turns them into record
    // clicks.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // Paired with unregister in onDestroy; the onEventMainThread methods below get posted events
    // on the main thread.
    de.greenrobot.event.EventBus.getDefault().register(this);
    long now = System.currentTimeMillis();
    long startTime = getIntent().getLongExtra("start_activity_time", 0L);
    // Startup cost is reported only for a positive start time earlier than now; e.g. start 1000
    // and now 1350 give cost 350.
    if ((startTime > 0L) && (now > startTime))
      LogDispatcher.reportDeferred(getUrl(), "start_camera_activity", new Object[] { "recordmode", Integer.valueOf(this.recordMode), "cost", Long.valueOf(now - startTime) });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean bool = true;
    // Volume keys act as the record button while the camera panel is shown.
    if (((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) && (this.currentFragment == this.cameraFragment) && (this.cameraFragment != null) && (!this.cameraFragment.musicViewController.isShowing()) && (this.cameraFragment.magicFaceViewController.passthrough))
    {
      // Otherwise, for any other key, another page, an open music panel or passthrough false,
      // default handling runs and volume keys change the volume.
      this.cameraFragment.mRecordButton.performClick();
      return bool;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy()
  {
    // Unregistering before super.onDestroy stops events arriving during teardown; the runtime's
    // cameraSession reference is then cleared.
    de.greenrobot.event.EventBus.getDefault().unregister(this);
    ((AppRuntime.RuntimeImpl)AppRuntime.get()).cameraSession = null;
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
  }

  public void onEventMainThread(RecordEvents.RecordPausedEvent event)
  {
    // Pausing, cancelling and finishing a recording all bring the tab bar back.
    showPanelRadioGroup();
  }

  public void onEventMainThread(RecordEvents.RecordCanceledEvent event)
  {
    showPanelRadioGroup();
  }

  public void onEventMainThread(RecordEvents.RecordStartedEvent event)
  {
    // Unless a magic emoji panel is open, the bar intercepts touches at once, then fades and
    // slides down by its own height and ends INVISIBLE, which keeps its layout space.
    if ((this.cameraFragment == null) || (!this.cameraFragment.magicFaceViewController.hasMagicEmojiFragment()))
      if ((this.mPanelRadioGroup != null) && (this.mPanelRadioGroup.getVisibility() != View.INVISIBLE))
      {
        this.mPanelRadioGroup.setInterceptTouchEvent(true);
        this.mPanelRadioGroup.animate().alpha(0.0F).translationY(this.mPanelRadioGroup.getHeight()).setListener(new AnimatorEndListener()
        {
          @Override
          public final void onEnd()
          {
            CameraActivity.this.mPanelRadioGroup.setVisibility(View.INVISIBLE);
          }
        }).start();
      }
  }

  public void onEventMainThread(RecordEvents.RecordFinishedEvent event)
  {
    showPanelRadioGroup();
  }

  public void onEventMainThread(AlbumListFragment.HideEvent event)
  {
    // The album list slides out; the album container's visibility is left as it is.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.slide_out_to_bottom);
    transaction.remove(this.albumListFragment);
    transaction.commit();
  }

  public void onEventMainThread(AlbumListFragment.ShowEvent event)
  {
    // The container is made visible before replace() so the slide-in can be seen; the same
    // albumListFragment instance is reused each time.
    findViewById(AppResources.Id.album_container).setVisibility(View.VISIBLE);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.slide_out_to_bottom);
    transaction.replace(AppResources.Id.album_container, this.albumListFragment);
    transaction.commit();
  }

  /**
   * Common type for the album and camera pages; it adds no members and only combines
   * BaseRecyclerFragment with Checkable and Retryable so currentFragment can hold either page.
   */
  public static abstract class CameraPageFragment extends BaseRecyclerFragment
    implements Checkable, Retryable
  {
  }
}
