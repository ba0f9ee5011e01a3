package com.velbeno.gifshow.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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

/**
 * Hosts the camera screen and swaps between the album panel and the camera panel through
 * mPanelRadioGroup; only one of them is currentFragment at a time.
 */
public class CameraActivity extends GifshowActivity
  implements View.OnClickListener
{
  @BindView(R.id.camera_flash_bar_root)
  KwaiRadioGroup mPanelRadioGroup;

  @BindView(R.id.record_lyrics)
  PhotoClickPreview mPhotoClickPreview;
  /**
   * Read from the "record_mode" extra in onCreate, defaulting to 0; getUrl, isAlbumMode and the
   * start-time report depend on it.
   */
  private int recordMode;
  /**
   * Index 0 picks the album panel and 1 the camera panel, the same values the radio listener
   * stores in PreferenceStore.
   */
  private int tabIndex = 0;
  AlbumListFragment albumListFragment = new AlbumListFragment();
  PhotoPickFragment photoPickFragment = new PhotoPickFragment();
  CameraFragment cameraFragment = new CameraFragment();
  CameraPageFragment currentFragment;
  // False while the panel fragments are being switched; input is swallowed meanwhile.
  boolean touchEnabled = true;

  /**
   * Every start overload sets the same flags and "start_activity_time"; onCreate reports the
   * launch cost from that time.
   */
  public static void start(Activity paramActivity, int paramInt1, long paramLong, int paramInt2)
  {
    Intent localIntent = new Intent(paramActivity, CameraActivity.class);
    localIntent.setFlags(536870912);
    localIntent.putExtra("record_mode", paramInt1);
    localIntent.putExtra("start_activity_time", paramLong);
    localIntent.putExtra("source", paramInt2);
    paramActivity.startActivity(localIntent);
  }

  public static void start(Activity paramActivity, int paramInt1, String paramString, long paramLong)
  {
    Intent localIntent = new Intent(paramActivity, CameraActivity.class);
    localIntent.setFlags(536870912);
    localIntent.putExtra("record_mode", paramInt1);
    localIntent.putExtra("tag", paramString);
    localIntent.putExtra("live_on", false);
    localIntent.putExtra("start_activity_time", paramLong);
    localIntent.putExtra("source", 15);
    paramActivity.startActivity(localIntent);
  }

  public static void start(Activity paramActivity, int paramInt, LocationResponse.Location paramLocation, long paramLong)
  {
    Intent localIntent = new Intent(paramActivity, CameraActivity.class);
    localIntent.setFlags(536870912);
    localIntent.putExtra("record_mode", paramInt);
    localIntent.putExtra("location", (Parcelable) paramLocation);
    localIntent.putExtra("live_on", false);
    localIntent.putExtra("start_activity_time", paramLong);
    localIntent.putExtra("source", 15);
    paramActivity.startActivity(localIntent);
  }

  // Record duration for the given record mode.
  public static int getRecordDuration(int paramInt)
  {
    // Modes 1, 2 and 3 map to fixed values, e.g. mode 2 returns 57500; any other mode, including
    // 0, uses DeviceUtils.getDefaultRecordDuration().
    int i;
    switch (paramInt)
    {
    case 1:
      i = 17500;
      break;
    case 2:
      i = 57500;
      break;
    case 3:
      i = 10500;
      break;
    default:
      i = DeviceUtils.getDefaultRecordDuration();
      break;
    }
    return i;
  }

  private boolean isAlbumMode()
  {
    // Active music playback forces album mode whatever the tab or record mode.
    return ((this.tabIndex == 0) && (this.recordMode == 0)) || (MusicPlaybackManager.isActive());
  }

  private void showPanelRadioGroup()
  {
    // This only acts when the magic face panel is not showing and the group is not already VISIBLE
    // (0); it undoes the hide done for RecordStartedEvent.
    if (((this.cameraFragment == null) || (!this.cameraFragment.magicFaceViewController.hasMagicEmojiFragment())) && (this.mPanelRadioGroup != null) && (this.mPanelRadioGroup.getVisibility() != 0))
    {
      // Interception is switched off before the group fades back in; RecordStartedEvent switched
      // it on.
      this.mPanelRadioGroup.setInterceptTouchEvent(false);
      this.mPanelRadioGroup.setVisibility(0);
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
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    // Returning true consumes the event, so keys and touches are dropped for the 500 delay after a
    // panel switch.
    if (!this.touchEnabled)
      return true;
    return super.dispatchKeyEvent(paramKeyEvent);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    if (!this.touchEnabled)
      return true;
    return super.dispatchTouchEvent(paramMotionEvent);
  }

  @Override
  public void finish()
  {
    Log.debug("CameraActivity", "finish");
    // A failure here is printed and ignored so super.finish() and the exit animation still run.
    try
    {
      getSupportFragmentManager().beginTransaction().remove(this.cameraFragment).remove(this.photoPickFragment).commit();
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    super.finish();
    overridePendingTransition(AppResources.AnimRes.scale_up, AppResources.AnimRes.slide_out_to_bottom);
  }

  @Override
  public final String getUrl()
  {
    // Record mode is checked before the tab, so modes 1 and 2 report their own URL on either tab;
    // mode 3 falls through to the tab check.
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
    // When the current page's isReady() is true the back press is swallowed and the activity stays
    // open.
    if ((this.currentFragment == null) || (!this.currentFragment.isReady()))
      super.onBackPressed();
  }

  @Override
  public void onClick(View paramView)
  {
    // Clicks are forwarded only to a page that implements View.OnClickListener; otherwise they are
    // ignored.
    if ((this.currentFragment instanceof View.OnClickListener))
      ((View.OnClickListener)this.currentFragment).onClick(paramView);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    int i = 0;
    getWindow().addFlags(128);
    super.onCreate(paramBundle);
    // A launch with a data URI is forced into record mode 0 and timed from now, so its reported
    // cost stays near zero.
    if ((getIntent() != null) && (getIntent().getData() != null))
    {
      getIntent().putExtra("record_mode", 0);
      getIntent().putExtra("start_activity_time", System.currentTimeMillis());
      getIntent().putExtra("live_on", false);
      String str = getIntent().getData().getQueryParameter("tag");
      if (!StringUtils.isEmpty(str))
        getIntent().putExtra("tag", str);
      // A location is attached only when latitude, longitude and id are all non-empty; id must
      // parse as a long and the coordinates as doubles, or no location is attached.
      if ((!StringUtils.isEmpty(getIntent().getData().getQueryParameter("latitude"))) && (!StringUtils.isEmpty(getIntent().getData().getQueryParameter("longitude"))) && (!StringUtils.isEmpty(getIntent().getData().getQueryParameter("id"))))
      {
        LocationResponse.Location localLocation = new LocationResponse.Location();
        localLocation.city = getIntent().getData().getQueryParameter("city");
        localLocation.title = getIntent().getData().getQueryParameter("title");
        localLocation.address = getIntent().getData().getQueryParameter("address");
        try
        {
          localLocation.id = Long.valueOf(getIntent().getData().getQueryParameter("id"));
          localLocation.latitude = Double.valueOf(getIntent().getData().getQueryParameter("latitude"));
          localLocation.longitude = Double.valueOf(getIntent().getData().getQueryParameter("longitude"));
          getIntent().putExtra("location", (Parcelable) localLocation);
        }
        catch (NumberFormatException localNumberFormatException)
        {
        }
      }
      if ((!StringUtils.isEmpty(getIntent().getData().getQueryParameter("image"))) && (!StringUtils.isEmpty(getIntent().getData().getQueryParameter("resource"))) && (!StringUtils.isEmpty(getIntent().getData().getQueryParameter("id"))))
      {
        MagicEmoji.MagicFace localMagicFace = new MagicEmoji.MagicFace();
        localMagicFace.imagePath = getIntent().getData().getQueryParameter("image");
        try
        {
          localMagicFace.version = Integer.valueOf(getIntent().getData().getQueryParameter("version"));
        }
        catch (NumberFormatException localNumberFormatException)
        {
        }
        localMagicFace.tag = getIntent().getData().getQueryParameter("tag");
        localMagicFace.faceName = getIntent().getData().getQueryParameter("name");
        localMagicFace.resource = getIntent().getData().getQueryParameter("resource");
        localMagicFace.faceId = getIntent().getData().getQueryParameter("id");
        if (!MainApplication.magicEmojiDir.exists())
          MainApplication.magicEmojiDir.mkdirs();
        File localFile1 = MainApplication.magicEmojiDir;
        String str1 = localMagicFace.faceId;
        String str2 = Uri.parse(localMagicFace.resource).getLastPathSegment();
        // The folder name is faceId, "_", then the resource's last path segment, e.g. id "42" with
        // ".../pack.zip" gives "42_pack.zip".
        File localFile2 = new File(localFile1, str1 + "_" + str2);
        // File.list() returns null when the path is missing or not a directory, hence the null
        // check below.
        String[] arrayOfString = localFile2.list();
        // The magic face is used directly only if its resources are already unpacked.
        if ((localFile2.exists()) && (arrayOfString != null) && (arrayOfString.length > 0))
          i = 1;
        if (i != 0)
          getIntent().putExtra("magic_face", localMagicFace);
        else
          getIntent().putExtra("show_magic_face_select", true);
      }
    }
    setContentView(AppResources.Layout2.camera_container_activity);
    ButterKnife.bind(this);
    getWindow().setFormat(-3);
    this.recordMode = getIntent().getIntExtra("record_mode", 0);
    boolean bool1 = getIntent().hasExtra("magic_face");
    boolean bool2 = getIntent().hasExtra("music");
    // A magic_face or music extra forces the camera tab; otherwise the last tab saved by the radio
    // listener is restored.
    if ((!bool1) && (!bool2))
      this.tabIndex = PreferenceStore.getLastUsedTabIndexInCameraActivity();
    else
      this.tabIndex = 1;
    if (isAlbumMode())
    {
      // Album mode stores -1 instead of a start time; otherwise timing starts now and
      // coastReported is reset.
      CameraController.openStartTime = -1L;
    }
    else
    {
      CameraController.openStartTime = System.currentTimeMillis();
      CameraController.coastReported = false;
    }
    if ((getIntent() != null) && (getIntent().getData() != null))
    {
      Uri localUri = getIntent().getData();
      // This runs after the "tag" handling, so a "topic" parameter, even an empty one, replaces
      // that tag.
      if (localUri.getQueryParameter("topic") != null)
        getIntent().putExtra("tag", localUri.getQueryParameter("topic"));
    }
    // The listener must be set before the check() calls below, because the initial check is what
    // adds the first panel.
    this.mPanelRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      @Override
      public final void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt)
      {
        CameraPageFragment localPageFragment;
        if (paramInt == AppResources.Id.album_radio_btn)
        {
          localPageFragment = CameraActivity.this.photoPickFragment;
          PreferenceStore.setLastUsedTabIndexInCameraActivity(0);
          if (CameraActivity.this.currentFragment != localPageFragment)
          {
            LogDispatcher.reportDeferred(CameraActivity.this.getUrl(), "album_or_photo_record");
            StatLogger.logEvent("camera_album_tab");
          }
        }
        else
        {
          // Any other checked id returns without saving a tab or switching.
          if (paramInt != AppResources.Id.camera_radio_btn)
            return;
          localPageFragment = CameraActivity.this.cameraFragment;
          PreferenceStore.setLastUsedTabIndexInCameraActivity(1);
          if (CameraActivity.this.currentFragment != localPageFragment)
          {
            LogDispatcher.reportDeferred(CameraActivity.this.getUrl(), "record_video");
            StatLogger.logEvent("camera_record_tab");
          }
        }
        // Logging and switching happen only when the checked page differs from currentFragment.
        if (CameraActivity.this.currentFragment != localPageFragment)
        {
          CameraActivity.this.touchEnabled = false;
          FragmentTransaction localTransaction = CameraActivity.this.getSupportFragmentManager().beginTransaction();
          // The fade animation is applied only above SDK level 16.
          if (Build.VERSION.SDK_INT > 16)
            localTransaction.setCustomAnimations(AppResources.AnimRes.fade_in, AppResources.AnimRes.fade_out);
          if (CameraActivity.this.currentFragment != null)
            localTransaction.detach(CameraActivity.this.currentFragment);
          // A detached page takes a different path from a fresh one; only the fresh path passes
          // container_layout and a tag of "panel_" plus the class name.
          if (localPageFragment.isDetached())
            localTransaction.attach(localPageFragment);
          else
            localTransaction.replace(AppResources.Id.container_layout, localPageFragment, "panel_" + localPageFragment.getClass().getName());
          localTransaction.commit();
          // currentFragment changes as soon as the transaction is committed, not when the fade
          // ends.
          CameraActivity.this.currentFragment = localPageFragment;
          // Input comes back 500 ms later; a second switch inside that window cannot be triggered
          // by touch or keys.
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
    if (isAlbumMode())
      this.mPanelRadioGroup.check(AppResources.Id.album_radio_btn);
    else
      this.mPanelRadioGroup.check(AppResources.Id.camera_radio_btn);
    // With music playing the album tab is still checked, but the group is GONE (8) so the user
    // cannot switch.
    if (MusicPlaybackManager.isActive())
      this.mPanelRadioGroup.setVisibility(8);
    setVolumeControlStream(3);
    // Paired with the call in onDestroy that takes the same argument.
    de.greenrobot.event.EventBus.getDefault().register(this);
    long l1 = System.currentTimeMillis();
    long l2 = getIntent().getLongExtra("start_activity_time", 0L);
    // Cost is reported only for a positive start time earlier than now, e.g. start 1000 and now
    // 1350 reports 350.
    if ((l2 > 0L) && (l1 > l2))
      LogDispatcher.reportDeferred(getUrl(), "start_camera_activity", new Object[] { "recordmode", Integer.valueOf(this.recordMode), "cost", Long.valueOf(l1 - l2) });
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = true;
    // Volume keys act as the record button while the camera panel is shown.
    if (((paramInt == 24) || (paramInt == 25)) && (this.currentFragment == this.cameraFragment) && (this.cameraFragment != null) && (!this.cameraFragment.musicViewController.isShowing()) && (this.cameraFragment.magicFaceViewController.passthrough))
    {
      // Returning true keeps the key from reaching super.onKeyDown, and nothing happens while the
      // music view shows or a magic face loads.
      this.cameraFragment.mRecordButton.performClick();
      return bool;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  protected void onDestroy()
  {
    de.greenrobot.event.EventBus.getDefault().unregister(this);
    ((AppRuntime.RuntimeImpl)AppRuntime.get()).cameraSession = null;
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
  }

  public void onEventMainThread(RecordEvents.RecordPausedEvent paramEvent)
  {
    showPanelRadioGroup();
  }

  public void onEventMainThread(RecordEvents.RecordCanceledEvent paramEvent)
  {
    showPanelRadioGroup();
  }

  public void onEventMainThread(RecordEvents.RecordStartedEvent paramEvent)
  {
    // The group is hidden only when the magic face panel is not showing and the group is not
    // already INVISIBLE (4).
    if ((this.cameraFragment == null) || (!this.cameraFragment.magicFaceViewController.hasMagicEmojiFragment()))
      if ((this.mPanelRadioGroup != null) && (this.mPanelRadioGroup.getVisibility() != 4))
      {
        this.mPanelRadioGroup.setInterceptTouchEvent(true);
        // The group slides down by its own height while fading; it ends INVISIBLE, not GONE, so it
        // keeps its layout space.
        this.mPanelRadioGroup.animate().alpha(0.0F).translationY(this.mPanelRadioGroup.getHeight()).setListener(new AnimatorEndListener()
        {
          @Override
          public final void onEnd()
          {
            CameraActivity.this.mPanelRadioGroup.setVisibility(4);
          }
        }).start();
      }
  }

  public void onEventMainThread(RecordEvents.RecordFinishedEvent paramEvent)
  {
    showPanelRadioGroup();
  }

  public void onEventMainThread(AlbumListFragment.HideEvent paramEvent)
  {
    FragmentTransaction localTransaction = getSupportFragmentManager().beginTransaction();
    localTransaction.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.slide_out_to_bottom);
    localTransaction.remove(this.albumListFragment);
    localTransaction.commit();
  }

  public void onEventMainThread(AlbumListFragment.ShowEvent paramEvent)
  {
    // album_container is made visible before the album list is added; the hide event does not make
    // it invisible again.
    findViewById(AppResources.Id.album_container).setVisibility(0);
    FragmentTransaction localTransaction = getSupportFragmentManager().beginTransaction();
    localTransaction.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.slide_out_to_bottom);
    localTransaction.replace(AppResources.Id.album_container, this.albumListFragment);
    localTransaction.commit();
  }

  /**
   * Common type for the panels switched by the radio group; currentFragment always holds one of
   * them or null.
   */
  public static abstract class CameraPageFragment extends BaseRecyclerFragment
    implements Checkable, Retryable
  {
  }
}
