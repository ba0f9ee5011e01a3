/*
 * Shows a swipeable pager of share projects and acts on whichever page is current: edit, share,
 * system share, split into frames, and delete. The projects arrive through TempObjectCache under
 * the intent's "PHOTOS" key, and the pager opens at "INDEX". The adapter and pager are shared
 * state that every action reads through adapter.getProject(viewPager.getCurrentItem()). Editing
 * and preview are started with request code 257, and a successful result from them, or a delete,
 * is passed back to this screen's caller as RESULT_OK. The title shows the page position and the
 * label shows the creation time; both refresh whenever scrolling settles.
 */
package com.velbeno.gifshow.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.preview.PhotoPreviewActivity;
import com.velbeno.gifshow.activity.record.TakePictureActivity;
import com.velbeno.gifshow.activity.share.ShareActivity;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.fragment.PhotoViewerFragment;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.MediaDecoder;
import com.velbeno.gifshow.model.LocalProject;
import com.velbeno.gifshow.model.MultiPhotoProject;
import com.velbeno.gifshow.model.ShareProject;
import com.velbeno.gifshow.model.VideoProject;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.share.platform.SystemShare;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.TempObjectCache;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.IoUtils;
import com.velbeno.utility.LocaleStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

public class ReviewActivity extends GifshowActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Assigned in onCreate only after the cached array and start index pass validation; it stays
     * null when onCreate finishes early.
     */
    ProjectPagerAdapter adapter;
    ViewPager viewPager;
    /**
     * Shows the current project's creation time and is set in refreshTitle.
     */
    private TextView fileInfoLabel;

    /**
     * Feeds the pager one PhotoViewerFragment per project and tells the fragments which one is on
     * screen.
     */
    final class ProjectPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Held weakly, so this reference alone does not keep a removed fragment in memory.
         */
        private WeakReference<PhotoViewerFragment> currentFragment;
        private ShareProject[] projects;

        public ProjectPagerAdapter(android.support.v4.app.FragmentManager fragmentManager, ShareProject[] arr) {
            super(fragmentManager);
            this.projects = arr;
        }

        /**
         * Bounds-checked so that a stale or out-of-range position yields null instead of an
         * exception; every action in the activity checks for that null.
         */
        public final ShareProject getProject(int index) {
            return (index < 0 || index >= this.projects.length) ? null : this.projects[index];
        }

        @Override
        public final Fragment getItem(int position) {
            // A new fragment is built on each call, and the project goes into its arguments as a
            // TempObjectCache key under "PROJECT" rather than as the object itself.
            PhotoViewerFragment fragment = new PhotoViewerFragment();
            Bundle bundle = new Bundle();
            ShareProject project = getProject(position);
            TempObjectCache.getInstance();
            bundle.putString("PROJECT", TempObjectCache.put(project));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public final int getCount() {
            return this.projects.length;
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this repeatedly for the same page, so work is done only when the
            // primary object changes. The previous fragment is told it is hidden, the new one is
            // told it is visible, and the new one is remembered.
            super.setPrimaryItem(container, position, object);
            PhotoViewerFragment fragment = this.currentFragment == null ? null : this.currentFragment.get();
            if (object != fragment && (object instanceof PhotoViewerFragment)) {
                if (fragment != null) {
                    fragment.setUserVisible(false);
                }
                PhotoViewerFragment fromNewFragment = (PhotoViewerFragment) object;
                fromNewFragment.setUserVisible(true);
                this.currentFragment = new WeakReference<>(fromNewFragment);
            }
        }
    }

    /**
     * Runs splitPhotos in doInBackground under the ProgressTask base, then shows the output
     * folder's name when it succeeds.
     */
    private final class SplitTask extends Dialogs.ProgressTask {
        // Writes every decoded frame as a JPEG into a new folder and returns that folder, or null on failure.
        private File splitPhotos(ShareProject... arr) {
            // Only the first project passed in is split.
            ShareProject project = arr[0];
            File source = new File(project.getFilePath());
            MediaDecoder decoder = null;
            try {
                File photoDir = BitmapUtil.getPhotoDir(ReviewActivity.this);
                // Without a photo directory the task stops early with an error toast, and
                // onPostExecute shows nothing for the null result.
                if (photoDir == null) {
                    ToastUtil.info(AppResources.StringRes.error_prompt, new Object[]{this.activity.getString(AppResources.StringRes.cannot_access_sd_card)});
                    return null;
                }
                File outputDir = FileUtils.newUniqueFile(photoDir, "");
                outputDir.mkdirs();
                // This is the prefix for the frame files; with the format below, frame 1 becomes
                // PHOTO_0001.jpg and frame 12 becomes PHOTO_0012.jpg inside outputDir.
                String absolutePath = new File(outputDir, "PHOTO_").getAbsolutePath();
                decoder = new MediaDecoder(source, 0, 0);
                // A single bitmap sized to the decoder's frames is reused for every frame, and
                // each decodeNextInto overwrites it before it is compressed.
                Bitmap bitmap = Bitmap.createBitmap(decoder.getFrameWidth(), decoder.getFrameHeight(), Bitmap.Config.ARGB_8888);
                int i = 1;
                while (decoder.decodeNextInto(bitmap)) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        String format = String.format("%s%04d%s", absolutePath, Integer.valueOf(i), ".jpg");
                        fileOutputStream = new FileOutputStream(format);
                        // Frames are written as JPEG at quality 99, and the stream is closed in
                        // finally whether or not compression succeeds.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 99, fileOutputStream);
                    } catch (IOException e) {
                        throw e;
                    } finally {
                        IoUtils.closeQuietly(fileOutputStream);
                    }
                    i++;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return outputDir;
            } catch (Throwable e) {
                LogDispatcher.reportError("splitphoto", e);
                ToastUtil.alert(AppResources.StringRes.split_failed, new Object[0]);
                return null;
            } finally {
                // The decoder is closed on both the success path and the failure path.
                IoUtils.closeQuietly(decoder);
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return splitPhotos((ShareProject[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            File file = (File) result;
            super.onPostExecute(file);
            // A null result means splitPhotos has already reported the problem, so only a success
            // shows a tip.
            if (file != null) {
                Dialogs.showTip(this.activity, AppResources.StringRes.split_successfully, file.getName());
            }
        }

        SplitTask() {
            super(ReviewActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flag 128 is FLAG_KEEP_SCREEN_ON, which keeps the display awake while this window is
        // shown.
        getWindow().addFlags(128);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.review);
        KwaiActionBar titleRoot = (KwaiActionBar) findViewById(AppResources.Id.title_root);
        // The right button opens the editor for the current project; the title text given here is
        // replaced by the position counter in refreshTitle.
        titleRoot.configure(AppResources.Drawable2.nav_btn_back_black, AppResources.Drawable2.nav_btn_edit_black, AppResources.StringRes.review);
        titleRoot.rightClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ReviewActivity reviewActivity = ReviewActivity.this;
                ShareProject project = reviewActivity.adapter.getProject(reviewActivity.viewPager.getCurrentItem());
                if (project != null) {
                    // The target is chosen by project type, checked in this order. Local projects
                    // go to the editor with a VideoContext whose single source is the file.
                    // Multi-photo projects go to the editor with their picture type. Anything else
                    // opens the photo preview.
                    if (project instanceof LocalProject) {
                        VideoContext videoContext = new VideoContext();
                        reviewActivity.getApplicationContext();
                        videoContext.setSourcePaths(new String[]{project.getFilePath()});
                        Intent buildVideoEditWrapIntent = PluginFactory.getPlugin(EditPlugin.class).buildEditIntent(reviewActivity);
                        buildVideoEditWrapIntent.putExtra("SOURCE", "edit");
                        buildVideoEditWrapIntent.putExtra("VIDEO_CONTEXT", videoContext.toString());
                        buildVideoEditWrapIntent.putExtra("VIDEO", project.getFilePath());
                        // Request code 257 is what onActivityResult matches to forward a success
                        // to this screen's caller.
                        reviewActivity.startActivityForResult(buildVideoEditWrapIntent, 257);
                        LogDispatcher.reportDeferred(reviewActivity.getUrl(), "edit");
                    } else if (project instanceof MultiPhotoProject) {
                        Intent buildPhotoEditWrapIntent = PluginFactory.getPlugin(EditPlugin.class).buildEditIntent(reviewActivity);
                        buildPhotoEditWrapIntent.putExtra("SOURCE", "edit");
                        buildPhotoEditWrapIntent.putExtra("VIDEO", project.getFilePath());
                        buildPhotoEditWrapIntent.putExtra("PICTURES_TYPE", ((MultiPhotoProject) project).draft.curType.getValue());
                        reviewActivity.startActivityForResult(buildPhotoEditWrapIntent, 257);
                        LogDispatcher.reportDeferred(reviewActivity.getUrl(), "edit");
                    } else {
                        PhotoPreviewActivity.launch(reviewActivity, project.getFilePath(), "", TakePictureActivity.TakePictureType.SHARE, 257);
                        LogDispatcher.reportDeferred(reviewActivity.getUrl(), "beautify");
                    }
                }
            }
        };
        this.fileInfoLabel = (TextView) findViewById(AppResources.Id.file_info_label);
        this.viewPager = (ViewPager) findViewById(AppResources.Id.pager);
        Intent intent = getIntent();
        int index = intent.getIntExtra("INDEX", 0);
        String photosKey = intent.getStringExtra("PHOTOS");
        TempObjectCache.getInstance();
        ShareProject[] arr = (ShareProject[]) TempObjectCache.get(photosKey);
        // An unknown key, a missing array or an index outside it closes the screen with a pending
        // toast; for example, INDEX 3 with a three-element array fails here.
        if (arr == null || arr.length <= index || index < 0) {
            ToastUtil.infoInPendingActivity(null, AppResources.StringRes.cannot_get_image, new Object[0]);
            finish();
            return;
        }
        // The cache entry is dropped only after validation; from here the adapter holds the array.
        TempObjectCache.getInstance();
        TempObjectCache.remove(photosKey);
        ShareProject project = arr[index];
        // Only the starting project's file is checked for existence here.
        if (project == null || TextUtils.isEmpty(project.getFilePath()) || !new File(project.getFilePath()).exists()) {
            ToastUtil.infoInPendingActivity(null, AppResources.StringRes.cannot_get_image, new Object[0]);
            finish();
            return;
        }
        this.adapter = new ProjectPagerAdapter(getSupportFragmentManager(), arr);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setCurrentItem(index);
        // The title is filled once here; after that it is refreshed only when scrolling settles.
        refreshTitle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 82 is the menu key; it opens the same menu as the more button, and the event is
        // still passed on to the superclass.
        if (keyCode == 82) {
            showMoreMenu();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 0 is SCROLL_STATE_IDLE, so the title updates once per settled swipe, and
        // onPageSelected does nothing.
        if (state == 0) {
            refreshTitle();
        }
    }

    @Override
    public final void onPageSelected(int position) {
    }

    private void refreshTitle() {
        int currentItem = this.viewPager.getCurrentItem();
        ShareProject project = this.adapter.getProject(currentItem);
        if (project != null) {
            currentItem++;
            // Turns the zero-based item into a one-based counter clamped to the range 1 to count;
            // item 2 of 5 pages shows "3/5".
            int min = Math.min(Math.max(currentItem, 1), this.adapter.getCount());
            SimpleDateFormat format = LocaleStringUtils.newDateFormat("yyyy-MM-dd,HH:mm");
            // The creation time is formatted as year-month-day, then hour:minute, using a
            // locale-aware formatter.
            this.fileInfoLabel.setText(format.format(Long.valueOf(project.getCreateTime())));
            ((KwaiActionBar) findViewById(AppResources.Id.title_root)).configure(AppResources.Drawable2.nav_btn_back_black, AppResources.Drawable2.nav_btn_edit_black, min + "/" + this.adapter.getCount());
        }
    }

    /**
     * Builds a menu whose items depend on the project type. Local projects get system share, split
     * and delete; video projects get system share and delete; all others get only delete.
     */
    private void showMoreMenu() {
        AlertListDialog.ListItem[] listItemArr;
        ShareProject project = this.adapter.getProject(this.viewPager.getCurrentItem());
        if (project != null) {
            if (project instanceof LocalProject) {
                listItemArr = new AlertListDialog.ListItem[]{new AlertListDialog.ListItem(AppResources.StringRes.more_share_options), new AlertListDialog.ListItem(AppResources.StringRes.split), new AlertListDialog.ListItem(AppResources.StringRes.remove_post, AppResources.ColorRes.list_item_red)};
            } else if (project instanceof VideoProject) {
                listItemArr = new AlertListDialog.ListItem[]{new AlertListDialog.ListItem(AppResources.StringRes.more_share_options), new AlertListDialog.ListItem(AppResources.StringRes.remove_post, AppResources.ColorRes.list_item_red)};
            } else {
                listItemArr = new AlertListDialog.ListItem[]{new AlertListDialog.ListItem(AppResources.StringRes.remove_post, AppResources.ColorRes.list_item_red)};
            }
            AlertListDialog alertListDialog = new AlertListDialog(this);
            for (AlertListDialog.ListItem listItem : listItemArr) {
                alertListDialog.items.add(listItem);
            }
            alertListDialog.itemClickListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // `which` is compared against the string resource ids the items were built
                    // with, so each item's text id also serves as its action key.
                    if (which == AppResources.StringRes.more_share_options) {
                        ReviewActivity reviewActivity = ReviewActivity.this;
                        ShareProject project = reviewActivity.adapter.getProject(reviewActivity.viewPager.getCurrentItem());
                        if (project != null && !TextUtils.isEmpty(project.getFilePath())) {
                            File file = new File(project.getFilePath());
                            if (file.exists()) {
                                // Hands the file to the system share chooser; the outcome is
                                // logged by ShareResultListener.
                                SystemShare systemShare = new SystemShare(reviewActivity);
                                ShareTarget.ShareContent shareContent = new ShareTarget.ShareContent();
                                shareContent.file = file;
                                systemShare.shareChooser(shareContent, new ShareResultListener(reviewActivity));
                                LogDispatcher.reportDeferred(reviewActivity.getUrl(), "shareBySystem");
                            }
                        }
                    } else if (which == AppResources.StringRes.split) {
                        ReviewActivity reviewActivity = ReviewActivity.this;
                        int currentItem = reviewActivity.viewPager.getCurrentItem();
                        ShareProject project = reviewActivity.adapter.getProject(currentItem);
                        if (project != null) {
                            // Splits the current project's file into JPEG frames in the background
                            // under a progress dialog.
                            reviewActivity.new SplitTask().execute(new ShareProject[]{project});
                        }
                    } else if (which == AppResources.StringRes.remove_post) {
                        ReviewActivity reviewActivity = ReviewActivity.this;
                        // Deletion runs only after the user confirms this warning dialog, and
                        // DeleteListener then acts on whichever page is current at that moment.
                        Dialogs.createDialog(reviewActivity, reviewActivity.getString(AppResources.StringRes.remove), reviewActivity.getString(AppResources.StringRes.are_you_sure_to_remove), AppResources.StringRes.ok_for_delete, AppResources.StringRes.cancel, DialogBuilder.STYLE_WARNING, new DeleteListener(reviewActivity));
                    }
                }
            };
            alertListDialog.build();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.Id.share_button) {
            ShareProject project = this.adapter.getProject(this.viewPager.getCurrentItem());
            if (project != null) {
                File file = new File(project.getFilePath());
                if (project instanceof VideoProject) {
                    getApplicationContext();
                    AppDirectories.processFile(file, file, null, -1);
                }
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("from_page", "review");
                intent.setData(Uri.parse("ks://share/old"));
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                startActivity(intent);
                // The share screen slides up from the bottom while this one scales down.
                overridePendingTransition(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.scale_down);
                LogDispatcher.reportDeferred(getUrl(), "share");
            }
        } else if (id == AppResources.Id.more_button) {
            showMoreMenu();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A success from the editor or preview (request 257 with result -1, RESULT_OK) is
        // forwarded so that this screen's caller also sees RESULT_OK.
        if (257 == requestCode && resultCode == -1) {
            setResult(-1);
        }
    }

    @Override
    public final String getUrl() {
        // Page identifier attached to every log event sent from this screen.
        return "ks://review";
    }
}
