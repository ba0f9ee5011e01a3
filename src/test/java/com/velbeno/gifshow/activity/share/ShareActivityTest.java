package com.velbeno.gifshow.activity.share;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.design.dialog.KwaiDesignIconDialog;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivityTest;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.homepage.FollowHomeFragment;
import com.velbeno.gifshow.homepage.HomeTabHostFragment;
import com.velbeno.gifshow.postwork.PostWorkInfo;
import com.velbeno.gifshow.postwork.PostWorkManager;
import com.velbeno.gifshow.users.SelectFriendsActivity;
import com.velbeno.gifshow.v3.EditorActivity;
import com.velbeno.gifshow.v3.EditorActivityTest;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A clip posted from the share screen, as the editor opens it, with a caption naming a friend
 * and only for its author to see, is encoded and uploaded to the server, which then holds the
 * private video with its caption and the clip's cover, and the post work reports it done. The
 * native libraries of the editor SDK and of the media utilities are absent: their packages, and
 * the media library loader, are instrumented, so loading does nothing and native calls answer 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.kwai.video.editorsdk2", "com.velbeno.gifshow.media", "com.getkeepsafe.relinker"})
public class ShareActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PhotoDetailActivityTest.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postedClipIsEncodedAndUploaded() throws Exception {
        String me = Accounts.signIn("13800000001");
        ShareActivity share = openShare();

        List<PostWorkInfo.Status> statuses = postStatuses();
        ((EditText) share.findViewById(R.id.editor)).setText("sunset at sea");
        // @friends: the friend picked in the list is named in the caption.
        share.findViewById(R.id.at_button).performClick();
        Intent pick = shadowOf(share).getNextStartedActivity();
        assertEquals(SelectFriendsActivity.class.getName(), pick.getComponent().getClassName());
        QUser bob = new QUser("7", "bob", "M", null, null);
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("RESULTDATA", QUser.toJsonArray(Collections.singleton(bob))));
        shadowOf(Looper.getMainLooper()).idle();
        // Only me: the first private post is asked about once, and "not now" keeps it private.
        share.findViewById(R.id.photo_visibility_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(share.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo_visibility_private_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) share.getSupportFragmentManager().findFragmentByTag(KwaiDesignIconDialog.class.getName());
        prompt.getView().findViewById(R.id.negative_btn).performClick();
        assertEquals(share.getString(R.string.publish_photo_visibility_private),
                ((TextView) share.findViewById(R.id.photo_visibility_tv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        share.findViewById(R.id.right_btn).performClick();
        assertTrue(share.isFinishing());

        await(() -> statuses.contains(PostWorkInfo.Status.UPLOAD_COMPLETE));
        List<QPhoto> photos = MainApplication.getApiService().profileFeed(null, me, "en", 10, "private", null, null)
                .map(new ResponseTransformer<>()).blockingFirst().mPhotos;
        assertEquals(1, photos.size());
        assertEquals("@bob sunset at sea", photos.get(0).caption.trim());
        assertEquals(1, photos.get(0).entity.coverUrls.length);
        // The clip went up by the video route: its page plays it.
        assertEquals(1, photos.get(0).entity.mainMvUrls.length);
        PhotoDetailActivity page = PhotoDetailActivityTest.open(photos.get(0).entity.photoId);
        await(page.getDetailHelper().player::isPlaying);
    }

    /**
     * With Kik on the device and chosen on the share screen, the posted photo's short link goes to
     * Kik once the upload is done; home, open under the share screen, shows the new photo first in
     * its follow tab.
     */
    @Test
    public void postedClipIsSharedToTheChosenPlatform() throws Exception {
        PackageInfo kik = new PackageInfo();
        kik.packageName = "kik.android";
        kik.applicationInfo = new ApplicationInfo();
        kik.applicationInfo.packageName = kik.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kik);
        Accounts.signIn("13800000001");
        // Home, on its follow tab, stays open under the share screen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeTabHostFragment tabs = home.get().tabHostFragment;
        tabs.getTabLayout().getTabsContainer().getChildAt(0).performClick();
        await(() -> tabs.getCurrentFragment() instanceof FollowHomeFragment
                && ((FollowHomeFragment) tabs.getCurrentFragment()).getDataSource().getPage() != null);
        FollowHomeFragment follow = (FollowHomeFragment) tabs.getCurrentFragment();
        ShareActivity share = openShare();
        RecyclerView platforms = (RecyclerView) ((ViewPager) share.findViewById(R.id.pager)).getChildAt(0);
        assertEquals("Kik", ((TextView) platforms.getChildAt(0).findViewById(R.id.share_to_text)).getText().toString());
        platforms.getChildAt(0).performClick();
        ((EditText) share.findViewById(R.id.editor)).setText("to my friends");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        share.findViewById(R.id.right_btn).performClick();

        await(() -> shadowOf(share.getApplication()).peekNextStartedActivity() != null);
        Intent uploaded = shadowOf(share.getApplication()).getNextStartedActivity();
        assertEquals(UploadToPlatformActivity.class.getName(), uploaded.getComponent().getClassName());
        UploadToPlatformActivity platform = Robolectric.buildActivity(UploadToPlatformActivity.class, uploaded).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> shadowOf(platform).peekNextStartedActivity() != null);
        Uri sent = shadowOf(platform).getNextStartedActivity().getData();
        assertEquals("kik-share", sent.getScheme());
        assertEquals("to my friends", sent.getQueryParameter("text"));
        assertTrue(sent.getQueryParameter("url").startsWith("http://127.0.0.1:" + server.getPort() + "/s/"));
        await(() -> !follow.getDataSource().getItems().isEmpty());
        assertEquals("to my friends", follow.getDataSource().getItems().get(0).caption);
        home.pause().stop().destroy();
    }

    /**
     * Signed in, with home open, a post whose upload fails (the server stopped) shows its row on
     * home with the failure and a retry; retried with the server back, it is uploaded and the row goes.
     */
    @Test
    public void failedUploadShowsOnHomeAndItsRetryUploadsIt() throws Exception {
        Accounts.signIn("13800000001");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShareActivity share = openShare();
        List<PostWorkInfo.Status> statuses = postStatuses();
        int port = server.getPort();
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        share.findViewById(R.id.right_btn).performClick();
        await(() -> statuses.contains(PostWorkInfo.Status.UPLOAD_FAILED));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup uploads = homeUploads(home.get());
        assertEquals(1, uploads.getChildCount());
        assertEquals(share.getString(R.string.upload_error), ((TextView) uploads.getChildAt(0).findViewById(R.id.states_tv)).getText().toString());
        View retry = uploads.getChildAt(0).findViewById(R.id.retry_iv);
        assertTrue(retry.isShown());

        server = new ApiServer(port).start();
        Accounts.signIn("13800000001");
        retry.performClick();
        await(() -> statuses.contains(PostWorkInfo.Status.UPLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, uploads.getChildCount());
        home.pause().stop().destroy();
    }

    /** Home's list of works being posted, the view under its title bar. */
    public static ViewGroup homeUploads(HomeActivity home) {
        ViewGroup bar = home.findViewById(R.id.title_root);
        return (ViewGroup) ((ViewGroup) bar.getParent()).getChildAt(((ViewGroup) bar.getParent()).indexOfChild(bar) + 1);
    }

    /** The statuses the post works report from now on, in their order. */
    public static List<PostWorkInfo.Status> postStatuses() {
        List<PostWorkInfo.Status> statuses = new CopyOnWriteArrayList<>();
        PostWorkManager.getInstance().addListener(new PostWorkManager.PostWorkListener() {
            @Override
            public void onProgressChanged(PostWorkInfo info) {
            }

            @Override
            public void onStatusChanged(PostWorkInfo.Status status, PostWorkInfo info) {
                statuses.add(status);
            }
        });
        return statuses;
    }

    /** The share screen as the editor opens it for a recorded clip. */
    private static ShareActivity openShare() throws Exception {
        EditorActivity editor = EditorActivityTest.openEditor(EditorActivityTest.recordedClip("clip.mp4"));
        editor.findViewById(R.id.right_btn).performClick();
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
    }
}
