/*
 * Shows the user's locally saved works in a grid, and lets them open one for review or select
 * items to delete or join. onCreateView builds the view once, and reloadAlbum restarts loader 0
 * with the FORCE flag, using the adapter as the loader callbacks. On a background thread the
 * adapter scans the root directory (kwaiRootDir) and a sibling folder, turning matching files into
 * LocalProject and VideoProject entries that it sorts and caches. The adapter reports results back
 * to the fragment through onResult, which updates the empty view and the action bar. Selection
 * state lives in the adapter's two sets: onItemClick edits them, and updateItemView reads them to
 * tint cells and enable the delete and joint buttons.
 */
package com.velbeno.gifshow.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.ReviewActivity;
import com.velbeno.gifshow.activity.record.JointActivity;
import com.velbeno.gifshow.adapter.LoaderListAdapter;
import com.velbeno.gifshow.core.FileMetaHelper;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.model.LocalProject;
import com.velbeno.gifshow.model.MultiPhotoProject;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.model.ShareProject;
import com.velbeno.gifshow.model.VideoProject;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.TempObjectCache;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * The fragment handles several roles at once: clicks on the action bar and bottom buttons, taps on
 * grid cells, and the adapter's result callback.
 */
public class LocalAlbumFragment extends BaseRecyclerFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LoaderListAdapter.ResultCallback2<ShareProject> {
    /**
     * Created once in onCreateView and kept with rootView, so reloadAlbum, toggleSelection and the
     * click handlers can rely on it after the first view creation.
     */
    public AlbumAdapter adapter;
    private KwaiActionBar actionBar;
    /**
     * The right-hand action bar button: refreshActionBar switches its text between select and
     * cancel, and a click on it calls toggleSelection.
     */
    private TextView rightButton;
    @BindView(R.id.accept_icon)
    LinearLayout mBottomAction;
    @BindView(R.id.text_button)
    Button mDeleteButton;
    @BindView(R.id.seek_bar)
    View mEmptyView;
    @BindView(R.id.reward_immediately)
    GridView mPhotoView;
    @BindView(R.id.sticker_box)
    TextView mLabelTv;
    @BindView(R.id.accept_tv)
    Button mJointButton;
    private View rootView;
    /**
     * Modification time of the root directory at the last rescan; -1 means no scan has run yet.
     * The loader thread writes it and onResume reads it.
     */
    long lastLoadedTime = -1L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view hierarchy is built and bound only once. A later call reuses rootView, first
        // detaching it from its old parent because a view can belong to only one parent at a time.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.Layout2.local_album, container, false);
            ButterKnife.bind(this, rootView);
            int width = DisplayUtils.getScreenWidth((Context) getActivity());
            int oneColumnWidth;
            if (width > 0) {
                // Usable width is the screen width minus two 1dp margins. For example, a width of
                // 720 px with 1dp = 2 px gives 716, and 716 % 3 = 2.
                oneColumnWidth = width - DisplayUtils.dip2px(getActivity(), 1.0F) * 2;
                // Only when the width does not split evenly is the column width forced to a third
                // (238 px in the 716 example). Stretch mode 1 is GridView.STRETCH_SPACING, so the
                // leftover pixels go into the spacing; when the width divides evenly, the layout's
                // own settings stand.
                if (oneColumnWidth % 3 != 0) {
                    mPhotoView.setColumnWidth(oneColumnWidth / 3);
                    mPhotoView.setStretchMode(1);
                }
            }

            this.adapter = new AlbumAdapter(this.getActivity());
            // With this callback set, loader results come back to onResult on this fragment.
            this.adapter.resultCallback = this;
            // The grid shows mEmptyView while the adapter has no items. reloadAlbum and onResult
            // switch that view between a loading spinner and a no-portfolio message.
            this.mPhotoView.setEmptyView(this.mEmptyView);
            this.mPhotoView.setAdapter(this.adapter);
            this.mPhotoView.setOnItemClickListener(this);
            this.actionBar = (KwaiActionBar) this.rootView.findViewById(AppResources.Id.title_root);
            this.actionBar.setLeftButtonRes(AppResources.Drawable2.nav_btn_back_black).setTitleRes(AppResources.StringRes.portfolio);
            this.rightButton = (TextView) this.actionBar.findViewById(AppResources.Id.right_btn);
        } else if (this.rootView.getParent() != null && this.rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }

        // Runs on every onCreateView, including when a cached view is reused, so the list is
        // rescanned and any selection is dropped.
        this.reloadAlbum();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A directory's lastModified changes when entries are added to it or removed from it.
        // Files created or deleted directly in the root while this screen was away therefore
        // trigger a rescan on return.
        if (this.lastLoadedTime == -1L || this.lastLoadedTime != MainApplication.kwaiRootDir.lastModified()) {
            this.reloadAlbum();
        }

    }

    @Override
    public void onDestroyView() {
        // Turning selection mode off clears both selection sets. This matters because the adapter
        // survives with the cached rootView and would otherwise keep stale selections.
        if (this.adapter != null) {
            this.adapter.setSelectionMode(false);
        }

        // Loader 0 is dropped so a scan still running cannot deliver results into the destroyed
        // view; reloadAlbum starts it again next time.
        this.getLoaderManager().destroyLoader(0);
        super.onDestroyView();
    }

    /**
     * Handles the three clickable controls. Clicks are ignored once the fragment is detached or
     * has no activity.
     */
    @Override
    @OnClick({2131689847, 2131690353, 2131689853})
    public void onClick(View v) {
        if (!this.isDetached()) {
            int id = v.getId();
            Intent intent;
            if (this.getActivity() != null) {
                if (id == AppResources.Id.right_btn) {
                    this.toggleSelection();
                } else if (id == AppResources.Id.delete_button) {
                    // Selection is copied into an array before the confirmation dialog appears.
                    // The background task then works from this fixed list even if the sets change.
                    final ShareProject[] selectedItems = this.adapter.getSelectedItems();
                    if (selectedItems.length != 0) {
                        // Logs the start of a delete, with the number of selected items.
                        LogDispatcher.reportDeferred("ks://local/", "delete",
                                "action", "start", "number", Integer.toString(selectedItems.length));
                        Dialogs.createDialog((GifshowActivity) this.getActivity(), AppResources.StringRes.remove, AppResources.StringRes.are_you_sure_to_remove, AppResources.StringRes.ok_for_delete, AppResources.StringRes.cancel, DialogBuilder.STYLE_WARNING, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // The task's doInBackground receives the same array that execute
                                // is given below, cast back to ShareProject[].
                                Dialogs.ProgressTask deleteTask = new Dialogs.ProgressTask((GifshowActivity) getActivity()) {
                                    @Override
                                    protected final Object doInBackground(Object[] params) {
                                        ShareProject[] shareProjects = (ShareProject[]) params;

                                        // The loop checks the cancel flag before each item.
                                        // Cancelling stops further deletions, but files already
                                        // removed stay removed.
                                        for (int i = 0; i < shareProjects.length && !this.cancelled.get(); ++i) {
                                            File file = new File(shareProjects[i].getPath());
                                            FileMetaHelper metaHelper = FileMetaHelper.getInstance();
                                            MainApplication.getAppContext();
                                            // The file's cached metadata is dropped before the
                                            // file itself is deleted.
                                            metaHelper.deleteCache(file.getAbsolutePath());
                                            // A project path may be a directory. Its contents are
                                            // removed first because File.delete cannot remove a
                                            // directory that is not empty.
                                            if (file.isDirectory()) {
                                                FileUtils.deleteContents(file);
                                            }

                                            // The boolean result of delete is ignored. A file that
                                            // could not be removed simply shows up again at the
                                            // next reload.
                                            file.delete();
                                            this.setProgress(i, shareProjects.length);
                                        }

                                        // Both branches report the number of items selected, not
                                        // the number actually deleted before a cancel.
                                        if (this.cancelled.get()) {
                                            LogDispatcher.reportDeferred(getPageName(), "delete", "action", "cancel",
                                                    "number", Integer.toString(shareProjects.length));
                                        } else {
                                            LogDispatcher.reportDeferred(getPageName(), "delete", "action", "submit",
                                                    "number", Integer.toString(shareProjects.length));
                                        }

                                        return null;
                                    }

                                    @Override
                                    protected final void onPostExecute(Object result) {
                                        super.onPostExecute((Void) result);
                                        // Reloading after completion, and also after cancel below,
                                        // keeps the grid in line with what is left on disk;
                                        // reloadAlbum also clears the selection.
                                        reloadAlbum();
                                    }

                                    @Override
                                    protected final void onCancelled() {
                                        super.onCancelled();
                                        reloadAlbum();
                                    }
                                };
                                // Progress starts at 0 of N, and the task advances it once per
                                // item via setProgress(i, N).
                                Dialogs.ProgressTask progressTask = deleteTask.setTitle(AppResources.StringRes.deleting)
                                        .setProgress(0, selectedItems.length);
                                progressTask.cancelable = true;
                                progressTask.execute((Object[]) selectedItems);
                            }
                        });
                    }
                } else if (id == AppResources.Id.joint_button) {
                    // Joining needs 1 or 2 selected items. For example, 0 selected shows the
                    // too-few message (with argument 1), 3 selected shows the too-many message
                    // (with argument 2), and 1 or 2 open JointActivity.
                    final ShareProject[] selectedItems = this.adapter.getSelectedItems();
                    if (selectedItems.length <= 0) {
                        Dialogs.builder((GifshowActivity) this.getActivity()).setTitle(AppResources.StringRes.select_posts).setMessage(getString(AppResources.StringRes.select_too_few_posts, 1)).setPositiveButton(AppResources.StringRes.ok, null).show();
                    } else if (selectedItems.length > 2) {
                        Dialogs.builder((GifshowActivity) this.getActivity()).setTitle(AppResources.StringRes.select_posts).setMessage(getString(AppResources.StringRes.select_too_many_posts, 2)).setPositiveButton(AppResources.StringRes.ok, null).show();
                    } else {
                        intent = new Intent(this.getActivity(), JointActivity.class);
                        // The selected paths are passed in selection-set iteration order as the
                        // PHOTOS string array extra.
                        String[] array = new String[selectedItems.length];

                        for (int i = 0; i < selectedItems.length; ++i) {
                            array[i] = selectedItems[i].getPath();
                        }

                        intent.putExtra("PHOTOS", array);
                        // Request code 259 tells onActivityResult to reload after a successful
                        // join.
                        this.startActivityForResult(intent, 259);
                        LogDispatcher.reportDeferred("ks://local/", "joint");
                    }
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Both the join (259) and review (257) requests trigger a reload
        // only on that result; any other result leaves the list as it is.
        if (requestCode == 259) {
            if (resultCode == -1) {
                this.reloadAlbum();
            }
        } else if (requestCode == 257 && resultCode == -1) {
            this.reloadAlbum();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!this.isDetached()) {
            ShareProject entity = (ShareProject) parent.getItemAtPosition(position);
            if (entity != null) {

                // Outside selection mode a tap opens ReviewActivity at the tapped position. The
                // PHOTOS extra carries whatever TempObjectCache.put returns for the full item
                // array, not the array itself.
                if (!this.adapter.selectionMode) {
                    Intent intent = new Intent(this.getActivity(), ReviewActivity.class);
                    intent.putExtra("PHOTOS", TempObjectCache.getInstance().put(this.adapter.getAllItems()));
                    intent.putExtra("INDEX", position);
                    this.startActivityForResult(intent, 257);
                } else {
                    AlbumAdapter adapter = this.adapter;
                    if (adapter.selectionMode) {
                        // A tap toggles membership. selectedVideos mirrors the VideoProject subset
                        // of selectedProjects, so both are changed together to keep the
                        // joint-button rule in updateItemView correct.
                        if (adapter.selectedProjects.contains(entity)) {
                            adapter.selectedProjects.remove(entity);
                            if (entity instanceof VideoProject) {
                                adapter.selectedVideos.remove(entity);
                            }
                        } else {
                            adapter.selectedProjects.add(entity);
                            if (entity instanceof VideoProject) {
                                adapter.selectedVideos.add(entity);
                            }
                        }

                        // Only the tapped cell is redrawn. This call also recalculates whether the
                        // delete and joint buttons are enabled.
                        adapter.updateItemView(entity, view);
                    }
                }
            }
        }
    }

    @Override
    public final void onResult(Collection<ShareProject> items) {
        // Only an empty or null result changes the empty view, swapping the spinner for the
        // no-portfolio label and icon. With items present, the grid hides the empty view itself.
        if (items == null || items.isEmpty()) {
            this.mEmptyView.findViewById(AppResources.Id.progress).setVisibility(View.GONE);
            this.mLabelTv.setText(AppResources.StringRes.no_portfolio_found);
            this.mLabelTv.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.Drawable2.tips_empty_works, 0, 0);
        }
        // Runs for every result, so the select button appears as soon as the adapter has items.
        this.refreshActionBar();
    }

    @Override
    public final String getPageName() {
        // Page name used as the source in delete log events.
        return "ks://local/";
    }

    /**
     * With FORCE set, loadInBackground rescans instead of returning the cached list, and
     * restartLoader replaces any load already running. Nothing happens when the fragment has no
     * activity.
     */
    final void reloadAlbum() {
        if (this.getActivity() != null) {
            this.mEmptyView.findViewById(AppResources.Id.progress).setVisibility(View.VISIBLE);
            this.mLabelTv.setText(AppResources.StringRes.loading);
            this.mLabelTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            Bundle args = new Bundle();
            args.putBoolean("FORCE", true);
            this.adapter.selectedVideos.clear();
            this.adapter.selectedProjects.clear();
            this.getLoaderManager().restartLoader(0, args, this.adapter);
        }
    }

    /**
     * Turning selection mode off through setSelectionMode also clears both selection sets.
     */
    public final void toggleSelection() {
        if (this.getActivity() != null && this.adapter != null) {
            this.adapter.setSelectionMode(!this.adapter.selectionMode);
            this.refreshActionBar();
        }
    }

    /**
     * Chooses one of three states: empty (no select button, bar hidden), selecting (cancel button,
     * bar slides in), or browsing (select button, bar slides out).
     */
    private void refreshActionBar() {
        if (this.getActivity() != null && this.adapter != null) {
            if (this.adapter.isEmpty()) {
                this.actionBar.configure(AppResources.Drawable2.nav_btn_back_black, -1, AppResources.StringRes.portfolio);
                // The bar's height is removed from the bottom padding only when the bar is
                // visible. Grid padding therefore includes the bar height exactly while the bar is
                // shown; for example, 96 px of padding with a 48 px bar goes back to 48.
                if (this.mBottomAction.getVisibility() == View.VISIBLE) {
                    mPhotoView.setPadding(mPhotoView.getPaddingLeft(), mPhotoView.getPaddingTop(), mPhotoView.getPaddingRight(), mPhotoView.getPaddingBottom() - mBottomAction.getLayoutParams().height);
                }
                this.mBottomAction.setVisibility(View.GONE);
                this.rightButton.setText("");
                this.rightButton.setVisibility(View.INVISIBLE);
            } else if (this.adapter.selectionMode) {
                this.actionBar.configure(AppResources.Drawable2.nav_btn_back_black, -1, AppResources.StringRes.portfolio);
                android.support.v4.app.FragmentActivity activity = this.getActivity();
                if (activity != null) {
                    if (mBottomAction != null) {
                        // The bar is shown and the padding grown only when the bar is GONE, so
                        // repeated refreshes while in selection mode do not add the height twice.
                        if (mBottomAction.getVisibility() == View.GONE) {
                            mPhotoView.setPadding(mPhotoView.getPaddingLeft(), mPhotoView.getPaddingTop(), mPhotoView.getPaddingRight(), mPhotoView.getPaddingBottom() + mBottomAction.getLayoutParams().height);
                            mBottomAction.setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(activity, AppResources.AnimRes.slide_in_from_bottom);
                            mBottomAction.clearAnimation();
                            mBottomAction.startAnimation(anim);
                        }
                    }
                }
                this.rightButton.setText(AppResources.StringRes.title_action_cancel);
                this.rightButton.setVisibility(View.VISIBLE);
            } else {
                // Browsing mode sets the title bar views directly instead of using
                // actionBar.configure. The right_btn view found here is made invisible, and
                // rightButton's text and visibility are set at the end of this branch.
                View root = this.rootView;
                int leftIconRes = AppResources.Drawable2.nav_btn_back_black;
                int titleRes = AppResources.StringRes.portfolio;
                if (root != null) {
                    String title = root.getContext().getString(titleRes);
                    View leftView = root.findViewById(AppResources.Id.left_btn);
                    View rightView = root.findViewById(AppResources.Id.right_btn);
                    View titleView = root.findViewById(AppResources.Id.title_tv);
                    if (leftView != null) {
                        ImageButton leftButton = (ImageButton) leftView;
                        if (leftIconRes > 0) {
                            leftButton.setImageResource(leftIconRes);
                            leftButton.setVisibility(View.VISIBLE);
                        } else {
                            leftButton.setVisibility(View.INVISIBLE);
                        }
                    }
                    // What hiding the right view means depends on its type: an ImageButton or a
                    // FrameLayout container is made invisible.
                    if (rightView != null && rightView instanceof ImageButton) {
                        ((ImageButton) rightView).setVisibility(View.INVISIBLE);
                    } else if (rightView != null && rightView instanceof FrameLayout) {
                        rightView.findViewById(AppResources.Id.right_tv);
                        rightView.setVisibility(View.INVISIBLE);
                    }
                    if (titleView != null) {
                        // The title is shown only when the title view is a TextView; any other
                        // view type is hidden.
                        if (titleView instanceof TextView) {
                            TextView titleText = (TextView) titleView;
                            if (title != null) {
                                titleText.setText(title);
                            } else {
                                titleText.setText("");
                            }
                            titleView.setVisibility(View.VISIBLE);
                        } else {
                            titleView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                android.support.v4.app.FragmentActivity activity = this.getActivity();
                if (activity != null) {
                    if (mBottomAction != null) {
                        // This branch runs only when the bar is visible. Padding shrinks at once,
                        // but the bar stays VISIBLE until the slide-out animation ends.
                        if (mBottomAction.getVisibility() == View.VISIBLE) {
                            mPhotoView.setPadding(mPhotoView.getPaddingLeft(), mPhotoView.getPaddingTop(), mPhotoView.getPaddingRight(), mPhotoView.getPaddingBottom() - mBottomAction.getLayoutParams().height);
                            Animation anim = AnimationUtils.loadAnimation(activity, AppResources.AnimRes.slide_out_to_bottom);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    // The bar is hidden only after the animation finishes, so it
                                    // stays visible while sliding out.
                                    mBottomAction.setVisibility(View.GONE);

                                }
                            });

                            mBottomAction.clearAnimation();
                            mBottomAction.startAnimation(anim);
                        }
                    }
                }
                this.rightButton.setText(AppResources.StringRes.title_action_select);
                this.rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A non-static inner class, so it can write the fragment's lastLoadedTime and enable or
     * disable its buttons. It is also the LoaderCallbacks object passed to restartLoader.
     */
    public final class AlbumAdapter extends LoaderListAdapter<ShareProject> {
        /**
         * Selected items, compared by ShareProject's equals and hashCode. They are cleared on
         * every reload because a rescan builds new objects.
         */
        Set<ShareProject> selectedProjects = new HashSet<>();
        Set<ShareProject> selectedVideos = new HashSet<>();
        public boolean selectionMode = false;
        /**
         * allProjects caches the last scan in sorted order, and photoItems holds only the
         * animation-pattern entries from that scan. While allProjects and photoItems are both
         * non-null and FORCE is not set, loadInBackground returns allProjects without rescanning.
         */
        private List<ShareProject> allProjects;
        private List<ShareProject> photoItems;

        AlbumAdapter(Context context) {
            super(context);
        }

        @Override
        public final android.support.v4.content.Loader<Collection<ShareProject>> onCreateLoader(int id, final Bundle args) {
            // Each restartLoader call gets a new loader from here, with its own firstLoad flag.
            // The actual work is delegated to the adapter's loadInBackground along with the
            // restart arguments.
            return new android.support.v4.content.AsyncTaskLoader(this.context) {
                private boolean firstLoad = true;

                @Override
                public final Object loadInBackground() {
                    return AlbumAdapter.this.loadInBackground(this, args);
                }

                @Override
                protected final void onStartLoading() {
                    // Only the first start triggers a load
                    if (firstLoad) {
                        this.forceLoad();
                        // Cleared after the first forced load, so later starts of the same loader
                        // keep the result it already has.
                        firstLoad = false;
                    }
                }
            };
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is. The name label is hidden only once, when the cell
            // is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout2.list_item_checkable_square_image, parent, false);
                convertView.findViewById(AppResources.Id.name).setVisibility(View.INVISIBLE);
            }

            ShareProject entity = (ShareProject) this.getItem(position);
            KwaiImageView photoView = convertView.findViewById(AppResources.Id.photo);
            photoView.setPlaceHolderImage(AppResources.Drawable2.placeholder);
            final String mediaPath = entity.getMediaPath();
            // The video pattern is matched against the media path, not the project path.
            if (BufferFactory.getVideoPattern().matcher(mediaPath).matches()) {
                // Videos show a cached cover; it is written the first time the video frame is decoded
                final File coverFile = new File(MainApplication.filesDir, "cover_" + mediaPath.hashCode() + ".jpg");
                if (coverFile.exists()) {
                    photoView.setImageURI(Uri.fromFile(coverFile));
                } else {
                    // Without a cover, the image pipeline decodes the video file itself. The
                    // postprocessor writes the decoded bitmap to the cover path at quality 100; if
                    // writing fails, the stack trace is printed and the frame is still displayed.
                    ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(entity.getMediaPath())));
                    builder.setPostprocessor(new BasePostprocessor() {
                        @Override
                        public final void process(final Bitmap bitmap) {
                            super.process(bitmap);

                            try {
                                BitmapUtil.saveBitmap(bitmap, coverFile.getAbsolutePath(), 100);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    ImageRequest request = builder.build();
                    // Passing the old controller lets the pipeline reuse it for a recycled cell.
                    photoView.setController(Fresco.newDraweeControllerBuilder().setOldController(photoView.getController()).setImageRequest(request).build());
                }
            } else {
                photoView.setImageURI(Uri.fromFile(new File(entity.getMediaPath())));
            }

            // Reapplies this entity's selection overlay, since a recycled cell may still show the
            // previous item's state.
            this.updateItemView(entity, convertView);
            convertView.setTag(AppResources.Id.photo, entity);
            ImageView markView = convertView.findViewById(AppResources.Id.image_mark);
            // The mark is reset first, so a recycled cell does not keep the badge of its previous
            // item.
            markView.setVisibility(View.GONE);
            if (entity instanceof VideoProject) {
                markView.setVisibility(View.VISIBLE);
                markView.setImageResource(AppResources.Drawable2.tag_icon_picture);
            } else if (entity instanceof MultiPhotoProject && ((MultiPhotoProject) entity).draft != null) {
                markView.setVisibility(View.VISIBLE);
                // Multi-photo drafts get the atlas badge for the ATLAS type and the long-figure
                // badge for any other type.
                markView.setImageResource(((MultiPhotoProject) entity).draft.curType == MultiplePhotosProject.Type.ATLAS ? AppResources.Drawable2.tag_icon_atlas : AppResources.Drawable2.tag_icon_longfigure);
            }

            return convertView;
        }

        @Override
        public final Collection<ShareProject> loadInBackground(android.support.v4.content.AsyncTaskLoader<Collection<ShareProject>> loader, Bundle args) {
            // Only an explicit FORCE=true counts as a refresh; null args do not.
            boolean isRefresh = args != null && args.getBoolean("FORCE", false);
            Collection<ShareProject> projectCollection = this.allProjects;
            // The cached list is returned as-is unless FORCE is set or nothing has been loaded
            // yet; a rescan creates new project objects, so reloadAlbum clears any selection first.
            if (isRefresh || this.allProjects == null || photoItems == null) {
                // Newest first; equal times are ordered by path hash
                Comparator comparator = new Comparator() {
                    Collator collator = Collator.getInstance();

                    @Override
                    public final int compare(Object first, Object second) {
                        ShareProject projectVar2 = (ShareProject) second;
                        ShareProject projectVar1 = (ShareProject) first;
                        // Create times are compared as strings with a Collator, with second before
                        // first, so the order is reversed. On a tie with both paths non-empty, the
                        // larger path hash sorts first.
                        int resultCompareCreationTime = collator.compare(String.valueOf(projectVar2.getCreateTime()), String.valueOf(projectVar1.getCreateTime()));
                        // A TreeSet drops any element that compares 0 with one already present. So
                        // of two projects with equal create times where either path is empty, only
                        // the first added is kept.
                        return resultCompareCreationTime == 0 && !TextUtils.isEmpty(projectVar2.getPath()) && !TextUtils.isEmpty(projectVar1.getPath()) ? projectVar2.getPath().hashCode() > projectVar1.getPath().hashCode() ? 1 : -1 : resultCompareCreationTime;
                    }
                };
                // Recorded before listing, so onResume compares later changes against the time
                // this scan began.
                lastLoadedTime = MainApplication.kwaiRootDir.lastModified();
                projectCollection = new TreeSet<>(comparator);
                // Shares the same comparator but receives only LocalProject entries, giving
                // photoItems the same order.
                Collection<ShareProject> localProjects = new TreeSet<>(comparator);

                try {
                    File[] photoFiles = MainApplication.kwaiRootDir.listFiles();
                    // Files from the sibling folder named with "Kwai" in place of appName are
                    // listed as well, unless that names the root itself (appName "Kwai", or a
                    // private root without appName in its path). listFiles gives null when a
                    // path is not a readable directory, so each list is added only when present.
                    File kwaiDir = new File(MainApplication.kwaiRootDir.getPath().replace(MainApplication.appName, "Kwai"));
                    // Entries from the sibling folder go into the list first, followed by those
                    // from the root itself; the sorted sets decide the final order anyway.
                    File[] kwaiFiles = kwaiDir.equals(MainApplication.kwaiRootDir) ? null : kwaiDir.listFiles();
                    ArrayList<File> fileList = new ArrayList<>();
                    if (kwaiFiles != null) {
                        fileList.addAll(Arrays.asList(kwaiFiles));
                    }

                    if (photoFiles != null) {
                        fileList.addAll(Arrays.asList(photoFiles));
                    }

                    if (fileList.size() > 0) {
                        Pattern animationPattern = BufferFactory.getAnimationPattern();

                        for (File file: fileList) {
                            // An abandoned loader stops scanning early. Whatever was gathered so
                            // far is still cached into allProjects below.
                            if (loader.isAbandoned()) {
                                break;
                            }
                            // Animation matches are works and go into photoItems; still
                            // pictures (isVideoFile) are picture works.
                            if (file.isFile() && file.canRead()) {
                                // The two checks are independent: a file that matches the
                                // animation pattern and also passes isVideoFile produces both a
                                // LocalProject and a VideoProject.
                                if (animationPattern.matcher(file.getName()).matches()) {
                                    LocalProject localProject = new LocalProject(file.getAbsolutePath());
                                    projectCollection.add(localProject);
                                    localProjects.add(localProject);
                                    // Each project is handed to postResult as soon as it is built,
                                    // before the sorted collection is returned.
                                    this.postResult(localProject);
                                }

                                if (FileUtils.isVideoFile(file)) {
                                    VideoProject videoProject = new VideoProject(file.getAbsolutePath());
                                    projectCollection.add(videoProject);
                                    this.postResult(videoProject);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any Throwable during the scan is logged. The projects collected up to that
                    // point are still cached and returned.
                    Log.error("@", "fail to iterator files in photo folder", e);
                }

                // The caches are copies taken from the sorted sets, so they keep the comparator
                // order.
                this.allProjects = new ArrayList<>(projectCollection);
                this.photoItems = new ArrayList<>(localProjects);
            }

            // After a rescan this is the sorted TreeSet; otherwise it is the cached allProjects
            // list.
            return projectCollection;
        }

        /**
         * Sized by getCount and filled in grid order; a null item leaves its slot null.
         */
        final ShareProject[] getAllItems() {
            ShareProject[] items = new ShareProject[this.getCount()];

            for (int projectIndex = 0; projectIndex < items.length; ++projectIndex) {
                ShareProject item = (ShareProject) this.getItem(projectIndex);
                if (item != null) {
                    items[projectIndex] = item;
                }
            }

            return items;
        }

        /**
         * Order follows HashSet iteration, not grid order, and this order is what the joint screen
         * receives.
         */
        final ShareProject[] getSelectedItems() {
            ShareProject[] items = new ShareProject[this.selectedProjects.size()];
            Iterator<ShareProject> iterator = this.selectedProjects.iterator();

            for (int i = 0; i < items.length && iterator.hasNext(); ++i) {
                items[i] = (ShareProject) iterator.next();
            }

            return items;
        }

        /**
         * Does nothing if the mode is unchanged. Leaving selection mode empties both sets, and
         * notifyDataSetChanged redraws every visible cell through getView and updateItemView.
         */
        final void setSelectionMode(boolean selectionMode) {
            if (this.selectionMode != selectionMode) {
                this.selectionMode = selectionMode;
                if (!this.selectionMode) {
                    this.selectedProjects.clear();
                    this.selectedVideos.clear();
                }

                this.notifyDataSetChanged();
            }
        }

        /**
         * Besides tinting this cell, it recomputes the fragment's delete and joint button states
         * from the whole selection, so every bind refreshes them.
         */
        final void updateItemView(ShareProject project, View convertView) {
            ImageView photo = convertView.findViewById(AppResources.Id.photo);
            TextView checkedView = convertView.findViewById(AppResources.Id.checked);
            if (this.selectionMode) {
                if (this.selectedProjects.contains(project)) {
                    // A selected cell gets the overlay color and the check badge; an unselected
                    // one has its filter removed and its badge hidden.
                    photo.setColorFilter(convertView.getResources().getColor(AppResources.ColorRes.local_selected_overlay_color));
                    checkedView.setBackgroundResource(AppResources.Drawable2.list_choose_selected);
                    checkedView.setText("");
                    checkedView.setVisibility(View.VISIBLE);
                } else {
                    photo.setColorFilter(null);
                    checkedView.setVisibility(View.INVISIBLE);
                }

                // Delete is enabled whenever at least one item is selected.
                if (this.selectedProjects.isEmpty()) {
                    LocalAlbumFragment.this.mDeleteButton.setEnabled(false);
                } else {
                    LocalAlbumFragment.this.mDeleteButton.setEnabled(true);
                }

                // Stops at the first MultiPhotoProject found, because one is enough to block
                // joining.
                boolean hasMultiPhoto = false;
                Iterator<ShareProject> iterator = this.selectedProjects.iterator();

                while (iterator.hasNext()) {
                    if (iterator.next() instanceof MultiPhotoProject) {
                        hasMultiPhoto = true;
                        break;
                    }
                }

                // Joining needs one or two selected items, none of them videos or multi-photo posts
                if (!hasMultiPhoto && this.selectedVideos.size() <= 0 && this.selectedProjects.size() <= 2 && this.selectedProjects.size() > 0) {

                    // For example, two selected LocalProjects enable the button, while one
                    // LocalProject plus one VideoProject, or any three items, disable it.
                    if (LocalAlbumFragment.this.mJointButton != null) {
                        LocalAlbumFragment.this.mJointButton.setEnabled(true);
                    }
                } else if (LocalAlbumFragment.this.mJointButton != null) {
                    LocalAlbumFragment.this.mJointButton.setEnabled(false);
                }
            } else {
                // Outside selection mode the overlay and badge are cleared, and the button states
                // are left as they were.
                photo.setColorFilter(null);
                checkedView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
