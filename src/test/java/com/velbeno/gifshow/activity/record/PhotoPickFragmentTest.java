package com.velbeno.gifshow.activity.record;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.kwai.intl.R;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.share.ShareActivity;
import com.velbeno.gifshow.activity.share.ShareActivityTest;
import com.velbeno.gifshow.camera.TestCameraHost;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.postwork.PostWorkInfo;
import com.velbeno.gifshow.postwork.PostWorkManager;
import com.velbeno.gifshow.v3.EditorActivity;
import com.velbeno.gifshow.v3.previewer.PhotosEditPreviewV3Fragment;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;
import com.velbeno.plugin.activity.record.VideoClipV2Activity;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Photos picked in the camera screen's album panel go to the editor (a set of them as an atlas), a video to the clipper. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickFragmentTest {
  private ApiServer server;
  private ActivityController<HomeActivity> home;
  private ActivityController<CameraActivity> camera;

  /** A device's provider (the media store, the contacts): its rows, in the columns asked for. */
  public static class MediaStoreProvider extends ContentProvider {
    public static Object[][] rows = {};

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
    // The startup settings saved here outlive the test in this process.
    PreferenceStore.prefs.edit().clear().commit();
    home.pause().stop().destroy();
    server.stop();
  }

  /** The camera screen, from home's camera button, on the album tab the user left it on, once the album shows its first item. */
  private CameraActivity openAlbum() throws Exception {
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(MediaStoreProvider.class));
    PreferenceStore.setLastUsedTabIndexInCameraActivity(0);
    home = Robolectric.buildActivity(HomeActivity.class).setup();
    home.get().findViewById(R.id.right_btn).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
    CameraActivity activity = camera.get();
    PhotoPickFragment album = activity.photoPickFragment;
    assertEquals(album, activity.currentFragment);
    await(() -> album.gridAdapter.selectedItem != null);
    return activity;
  }

  /** The device's media store holds one picture, sea.png, which is returned. */
  private static File onePictureInTheStore() throws Exception {
    File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.png");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    MediaStoreProvider.rows = new Object[][]{
        {2L, photo.getPath(), 0L, 0L, 1000L, "7", "Camera", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}};
    return photo;
  }

  @Test
  public void pickedPhotosGoToTheEditor() throws Exception {
    File photo = onePictureInTheStore();
    CameraActivity activity = openAlbum();
    PhotoPickFragment album = activity.photoPickFragment;

    // Photos to a movie: the photo shown goes into the picked list, then done.
    album.getView().findViewById(R.id.image_2_video).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    album.getView().findViewById(R.id.right_btn).performClick();
    await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent edit = shadowOf(activity).getNextStartedActivity();
    assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
    assertArrayEquals(new String[]{photo.getPath()}, edit.getStringArrayExtra("PHOTOS"));
  }

  /** Left for the camera cell's picture screen and come back to, the album loads its thumbnails again. */
  @Test
  public void albumLoadsThumbnailsAgainWhenComeBackTo() throws Exception {
    onePictureInTheStore();
    openAlbum();
    camera.pause().stop();
    camera.restart().start().resume();
    assertFalse(Fresco.getImagePipeline().isPaused());
  }

  /**
   * With atlas upload on, two pictures picked open the photos page as an atlas, which
   * the type list also offers as a long picture or a photo movie; posted from the share screen,
   * the set shows its row on home, open under the camera, while it goes up, and reaches the server
   * as an atlas of both pictures.
   */
  @Test
  public void pickedPicturesArePostedAsAnAtlas() throws Exception {
    String me = Accounts.signIn("13800000041");
    StartupResponse startup = new StartupResponse();
    startup.mEnableUploadAtlas = true;
    PreferenceStore.saveStartupResponse(startup);
    MediaStoreProvider.rows = new Object[2][];
    for (int i = 0; i < 2; i++) {
      File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea" + i + ".png");
      try (FileOutputStream out = new FileOutputStream(photo)) {
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      MediaStoreProvider.rows[i] = new Object[]{2L + i, photo.getPath(), 0L, 0L, 1000L + i, "7", "Camera", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE};
    }
    CameraActivity activity = openAlbum();
    PhotoPickFragment album = activity.photoPickFragment;
    album.getView().findViewById(R.id.image_2_video).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    int last = album.gridAdapter.getItemCount() - 1;
    album.mRecyclerView.findViewHolderForAdapterPosition(last).itemView.performClick();
    album.getView().findViewById(R.id.right_btn).performClick();
    await(() -> shadowOf(activity).peekNextStartedActivity() != null);

    EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.editor_page) instanceof PhotosEditPreviewV3Fragment);
    RecyclerView types = editor.findViewById(R.id.multi_photos_type);
    assertEquals(editor.getString(R.string.long_photo), ((TextView) types.getChildAt(1)).getText().toString());
    assertEquals(3, types.getChildCount());
    editor.findViewById(R.id.right_btn).performClick();
    await(() -> shadowOf(editor).peekNextStartedActivity() != null);

    ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
    List<PostWorkInfo.Status> statuses = ShareActivityTest.postStatuses();
    ((EditText) share.findViewById(R.id.editor)).setText("two seas");
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    ViewGroup uploads = ShareActivityTest.homeUploads(home.get());
    // The rows home shows as each status of the post reaches it.
    List<Integer> rows = new CopyOnWriteArrayList<>();
    PostWorkManager.getInstance().addListener(new PostWorkManager.PostWorkListener() {
      @Override public void onProgressChanged(PostWorkInfo info) { }
      @Override public void onStatusChanged(PostWorkInfo.Status status, PostWorkInfo info) { rows.add(uploads.getChildCount()); }
    });
    share.findViewById(R.id.right_btn).performClick();
    await(() -> statuses.contains(PostWorkInfo.Status.UPLOAD_COMPLETE));
    QPhoto photo = MainApplication.getApiService().profileFeed(null, me, "en", 10, "public", null, null)
        .map(new ResponseTransformer<>()).blockingFirst().mPhotos.get(0);
    assertEquals("two seas", photo.caption.trim());
    assertEquals(MultiplePhotosProject.Type.ATLAS.getValue(), photo.getAtlas().type);
    assertEquals(2, photo.getAtlasUrlList().size());
    assertTrue(rows.contains(1));
  }

  /** The atlas editor, recreated as after the system reclaimed it, keeps its page when the atlas type is tapped. */
  @Test
  public void recreatedAtlasEditorKeepsItsPageOnItsOwnType() throws Exception {
    StartupResponse startup = new StartupResponse();
    startup.mEnableUploadAtlas = true;
    PreferenceStore.saveStartupResponse(startup);
    PhotoPickFragment album = twoPicturesToPickFrom();
    CameraActivity activity = (CameraActivity) album.getActivity();
    album.mRecyclerView.findViewHolderForAdapterPosition(album.gridAdapter.getItemCount() - 1).itemView.performClick();
    album.getView().findViewById(R.id.right_btn).performClick();
    await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(activity).getNextStartedActivity()).setup().recreate();
    Fragment page = editor.get().getSupportFragmentManager().findFragmentById(R.id.editor_page);
    ((RecyclerView) editor.get().findViewById(R.id.multi_photos_type)).getChildAt(0).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertSame(page, editor.get().getSupportFragmentManager().findFragmentById(R.id.editor_page));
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

    // The clip screen binds its player and length text, then stops where it opens the video with
    // media/MediaDecoder, whose native library is absent here, before the length is written.
    ActivityController<VideoClipV2Activity> clipper = Robolectric.buildActivity(VideoClipV2Activity.class, clip);
    assertThrows(LinkageError.class, clipper::create);
    assertTrue(clipper.get().findViewById(R.id.tv_get_verify_code) instanceof VideoSDKPlayerView);
    assertEquals("", ((TextView) clipper.get().findViewById(R.id.tw__not_now_btn)).getText().toString());
  }


  /** A picture added to the picked list refreshes its own row, not the rows picked before it. */
  @Test
  public void pickedPictureRefreshesOnlyItsOwnRow() throws Exception {
    PhotoPickFragment album = twoPicturesToPickFrom();
    List<Integer> refreshed = new CopyOnWriteArrayList<>();
    album.checkedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override public void onItemRangeChanged(int start, int count) { refreshed.add(start); }
    });
    album.mRecyclerView.findViewHolderForAdapterPosition(album.gridAdapter.getItemCount() - 1).itemView.performClick();
    assertEquals(2, album.checkedAdapter.getItemCount());
    assertEquals(Collections.singletonList(1), refreshed);
  }

  /** The last picture tapped in the picked list leaves the list. */
  @Test
  public void lastPickedPictureTappedLeavesTheList() throws Exception {
    PhotoPickFragment album = twoPicturesToPickFrom();
    album.mRecyclerView.findViewHolderForAdapterPosition(album.gridAdapter.getItemCount() - 1).itemView.performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(2, album.mCheckedPhotosRV.getChildCount());
    album.mCheckedPhotosRV.getChildAt(1).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(1, album.mCheckedPhotosRV.getChildCount());
  }

  /** Opens the album on two pictures, in the mode that picks pictures for a video. */
  private PhotoPickFragment twoPicturesToPickFrom() throws Exception {
    File photo = onePictureInTheStore();
    File other = new File(photo.getParent(), "sea1.png");
    photo.renameTo(other);
    onePictureInTheStore();
    MediaStoreProvider.rows = new Object[][]{MediaStoreProvider.rows[0],
        {3L, other.getPath(), 0L, 0L, 1001L, "7", "Camera", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}};
    PhotoPickFragment album = openAlbum().photoPickFragment;
    album.getView().findViewById(R.id.image_2_video).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    return album;
  }
}
