package com.velbeno.gifshow.activity.record;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.preference.PreferenceStore;
import com.kwai.intl.R;
import com.velbeno.gifshow.camera.TestCameraHost;
import com.velbeno.gifshow.entity.MediaItem;
import com.velbeno.gifshow.v3.EditorActivity;
import com.velbeno.plugin.activity.record.VideoClipV2Activity;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** J16: photos picked in the camera screen's album panel go to the editor, a video to the clipper. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickFragmentTest {
  private ApiServer server;

  /** The device's media store: its files, newest first, in the columns asked for. */
  public static class MediaStoreProvider extends ContentProvider {
    static Object[][] rows = {};

    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(columns);
      for (Object[] row : rows) {
        cursor.addRow(row);
      }
      return cursor;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  @Before
  public void setUp() throws Exception {
    server = TestServer.start();
    TestCameraHost.installBackCameraWithGl();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The camera screen, on the album tab the user left it on, once the album shows its first item. */
  private CameraActivity openAlbum() throws Exception {
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(MediaStoreProvider.class));
    PreferenceStore.setLastUsedTabIndexInCameraActivity(0);
    CameraActivity activity = Robolectric.buildActivity(CameraActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup().get();
    PhotoPickFragment album = activity.photoPickFragment;
    assertEquals(album, activity.currentFragment);
    await(() -> album.gridAdapter.selectedItem != null);
    return activity;
  }

  @Test
  public void pickedPhotosGoToTheEditor() throws Exception {
    File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.png");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    MediaStoreProvider.rows = new Object[][]{
        {2L, photo.getPath(), 0L, 0L, 1000L, "7", "Camera", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}};
    CameraActivity activity = openAlbum();
    PhotoPickFragment album = activity.photoPickFragment;

    // Photos to a movie: pick the photo in the grid (after its shortcut cells), then done.
    album.getView().findViewById(R.id.image_2_video).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    int cell = album.gridAdapter.getItemCount() - 1;
    assertEquals(photo.getPath(), ((MediaItem) album.gridAdapter.getItem(cell)).path);
    album.mRecyclerView.findViewHolderForAdapterPosition(cell).itemView.performClick();
    album.getView().findViewById(R.id.right_btn).performClick();
    await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent edit = shadowOf(activity).getNextStartedActivity();
    assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
    assertArrayEquals(new String[]{photo.getPath()}, edit.getStringArrayExtra("PHOTOS"));
  }

  @Test
  public void pickedVideoGoesToTheClipper() throws Exception {
    File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.mp4");
    try (FileOutputStream out = new FileOutputStream(video)) {
      out.write(new byte[1024]);
    }
    // _id, _data, duration, datetaken, date_modified, bucket_id, bucket_display_name, media_type
    MediaStoreProvider.rows = new Object[][]{
        {1L, video.getPath(), 5000L, 0L, 1000L, "7", "Camera", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}};
    CameraActivity activity = openAlbum();
    activity.photoPickFragment.getView().findViewById(R.id.right_btn).performClick();
    Intent clip = shadowOf(activity).getNextStartedActivity();
    assertEquals(VideoClipV2Activity.class.getName(), clip.getComponent().getClassName());
    assertEquals(video.getPath(), clip.getData().getPath());
  }
}
