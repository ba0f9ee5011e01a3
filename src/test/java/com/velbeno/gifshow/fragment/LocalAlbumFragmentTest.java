package com.velbeno.gifshow.fragment;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.HomeActivityTest;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.LocalAlbumActivity;
import com.velbeno.gifshow.activity.ReviewActivity;
import com.velbeno.gifshow.activity.preview.PhotoPreviewActivity;
import com.velbeno.gifshow.model.LocalProject;
import com.velbeno.gifshow.model.ShareProject;
import com.velbeno.gifshow.model.VideoProject;
import com.velbeno.gifshow.util.TempObjectCache;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.plugin.media.player.PhotoVideoPlayerView;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's menu opens the local works album, which opens a work in the review pages (each a
 * PhotoViewerFragment with its player, whose poster stops at MediaDecoder here), whose remove
 * deletes its file and which pass on a picture work's edit made from its preview, and which its
 * title bar's back arrow closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumFragmentTest {
    private ApiServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void closeTheAppAndStopServer() {
        // Closed, the screen leaves the app's event bus, which outlives a test in this process.
        home.pause().stop().destroy();
        server.stop();
    }

    private static File work(String name, long modified) throws Exception {
        MainApplication.kwaiRootDir.mkdirs();
        File file = new File(MainApplication.kwaiRootDir, name);
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif", file);
        file.setLastModified(modified);
        return file;
    }

    /** Opens home's menu by its title bar's left button and taps the album entry. */
    private LocalAlbumActivity openAlbum() throws Exception {
        home = HomeActivityTest.openMenu();
        ((ViewGroup) home.get().findViewById(R.id.menu_layout)).getChildAt(2).performClick(); // divider, settings, album
        Intent album = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), album.getComponent().getClassName());
        return Robolectric.buildActivity(LocalAlbumActivity.class, album).setup().get();
    }

    @Test
    public void reviewPagesTheWorksAndRemoveDeletesTheShownOne() throws Exception {
        File newer = work("newer.gif", 1_600_000_000_000L);
        File older = work("older.gif", 1_500_000_000_000L);
        LocalAlbumActivity host = openAlbum();
        GridView grid = host.findViewById(R.id.grid);
        await(() -> grid.getCount() == 2);

        shadowOf(grid).performItemClick(1); // newest first: the older work
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("2/2", ((TextView) review.findViewById(R.id.title_tv)).getText().toString());
        ViewPager pager = review.findViewById(R.id.pager);
        PhotoViewerFragment page = (PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(page.getView().findViewById(R.id.player) instanceof PhotoVideoPlayerView);
        assertEquals(older.getAbsolutePath(), TempObjectCache.<ShareProject>get(page.getArguments().getString("PROJECT")).getFilePath());
        review.findViewById(R.id.more_button).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_list);
        shadowOf(choices).performItemClick(2); // share, split, remove
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogBuilder) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }

    /** A picture work is edited from its preview; the editor's OK comes back through the preview to the review, which passes it on. */
    @Test
    public void pictureWorkEditedFromItsPreviewIsPassedOnByTheReview() throws Exception {
        work("saved.jpg", 1_600_000_000_000L);
        LocalAlbumActivity host = openAlbum();
        GridView grid = host.findViewById(R.id.grid);
        await(() -> grid.getCount() == 1);
        shadowOf(grid).performItemClick(0);
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        review.findViewById(R.id.right_btn).performClick(); // edit
        Intent toPreview = shadowOf(review).getNextStartedActivity();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, toPreview).setup().get();
        preview.findViewById(R.id.right_btn).performClick(); // next
        Intent toEditor = shadowOf(preview).getNextStartedActivity();
        // The editor's answer once the picture is edited.
        shadowOf(preview).receiveResult(toEditor, Activity.RESULT_OK, new Intent());
        assertTrue(preview.isFinishing());
        shadowOf(review).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }

    /** A page whose view goes while its poster is still decoding keeps no poster. */
    @Test
    public void posterDecodedAfterThePageViewIsGoneIsDropped() throws Exception {
        File picture = work("saved.jpg", 1_500_000_000_000L);
        LocalAlbumActivity host = openAlbum();
        PhotoViewerFragment page = addPage(host, picture);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("PosterLoader")) {
                thread.join(); // the decoded poster is posted
            }
        }
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(page.posterDrawable);
    }

    /** A page whose view is made again, as when it is detached and attached, shows its poster again. */
    @Test
    public void pageViewMadeAgainShowsItsPosterAgain() throws Exception {
        File picture = work("again.jpg", 1_500_000_000_000L);
        LocalAlbumActivity host = openAlbum();
        PhotoViewerFragment page = addPage(host, picture);
        showPoster();
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        showPoster();

        assertNotNull(page.posterDrawable);
    }

    /** Adds a review page of the picture to the album's screen, as the review pager makes one. */
    private static PhotoViewerFragment addPage(LocalAlbumActivity host, File picture) {
        PhotoViewerFragment page = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("PROJECT", TempObjectCache.put(new VideoProject(picture.getAbsolutePath())));
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static void showPoster() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("PosterLoader")) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A video work is listed once, as a work; a still picture as a picture work. */
    @Test
    public void videoIsOneWorkAndPictureIsAPictureWork() throws Exception {
        File video = work("take.mp4", 1_500_000_000_000L);
        File picture = work("saved.jpg", 1_600_000_000_000L);
        GridView grid = openAlbum().findViewById(R.id.grid);
        await(() -> grid.getCount() == 2);

        ShareProject first = (ShareProject) grid.getItemAtPosition(0); // newest first
        ShareProject second = (ShareProject) grid.getItemAtPosition(1);
        assertTrue(first instanceof VideoProject && first.getPath().equals(picture.getAbsolutePath()));
        assertTrue(second instanceof LocalProject && second.getPath().equals(video.getAbsolutePath()));
    }

    /** Every work removed in selection mode, the grid gives back the room it kept for the bottom bar. */
    @Test
    public void removingEveryWorkInSelectionModeLeavesTheGridPaddingAsBefore() throws Exception {
        File only = work("only.gif", 1_500_000_000_000L);
        LocalAlbumActivity host = openAlbum();
        GridView grid = host.findViewById(R.id.grid);
        await(() -> grid.getCount() == 1);
        int paddingBottom = grid.getPaddingBottom();

        host.findViewById(R.id.right_btn).performClick(); // select
        shadowOf(grid).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle(); // the title bar's and bottom bar's buttons take one tap a frame
        host.findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogBuilder) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !only.exists() && grid.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(paddingBottom, grid.getPaddingBottom());
    }

    @Test
    public void titleBarBackArrowClosesTheAlbum() throws Exception {
        LocalAlbumActivity host = openAlbum();
        host.findViewById(R.id.left_btn).performClick();
        assertTrue(host.isFinishing());
        assertFalse(home.get().isFinishing());
    }
}
