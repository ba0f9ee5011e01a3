/*
 * Builds and handles the "more" action sheet for a photo. The actions depend on ownership: the
 * owner gets a visibility toggle, delete and sometimes save, while other users get report,
 * blacklist, reduce-similar or unfollow items, chosen by menuType. The sheet is attached either to
 * the presenter's own view in onBindParam or to an external menu view through bindMoreMenu.
 * bindMoreMenu also replaces the photo, activity and helper and sets fromMenu. Both click handlers
 * build the item list the same way and share dialogClickListener, which maps the chosen item's
 * string resource id to a PhotoActionHelper call.
 */
package com.velbeno.gifshow.detail.player;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.core.FileMetaHelper;
import com.velbeno.gifshow.detail.PhotoActionHelper;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.PhotoSaveTask;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogQueueCollector;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.Dialogs.ProgressTask;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MorePresenter extends BasePhotoPresenter {
    /**
     * Replaced on each bind path; the helper built by bindMoreMenu gets an extra true argument.
     */
    PhotoActionHelper detailHelper;
    /**
     * Set only by bindMoreMenu and never cleared. When true, the dialog receives the photo and
     * opening the sheet is logged with action 814.
     */
    boolean fromMenu = false;
    /**
     * Chooses which items appear on another user's photo and is also passed to dislike. It comes
     * from args.position or from bindMoreMenu's argument.
     */
    int menuType;
    private PhotoDetailActivity.PhotoDetailParam detailParam;
    private boolean isFirstBind = true;
    /**
     * The which argument is compared with string resource ids, the same ids the list items were
     * built with, not with list positions. An id that matches no branch is ignored.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (which == AppResources.StringRes.remove) {
                MorePresenter.this.detailHelper.delete();
            } else if (which == AppResources.StringRes.save) {
                PhotoActionHelper photoActionHelper = MorePresenter.this.detailHelper;
                // A photo that is not forwardable is never saved; a toast explains the limit.
                if (!photoActionHelper.photo.isForwardable()) {
                    ToastUtil.info(AppResources.StringRes.save_limit, new Object[0]);
                } else {
                    // Images are saved by an async PhotoSaveTask with a 0 to 100 progress dialog.
                    // Other media are copied from the photo's local cache file.
                    if (photoActionHelper.photo.isImage()) {
                        ProgressTask saveTask = new PhotoSaveTask(photoActionHelper, photoActionHelper.activity).setTitle(AppResources.StringRes.saving);
                        saveTask.setProgress(0, 100);
                        saveTask.execute(new QPhoto[]{photoActionHelper.photo});
                    } else {
                        File photoFile = AppDirectories.getPhotoFile(photoActionHelper.photo);
                        // Only a file that has already been downloaded can be copied. Otherwise
                        // the user is asked to wait for the download and the method returns before
                        // the stat log below.
                        if (!photoFile.exists()) {
                            ToastUtil.info(AppResources.StringRes.save_after_download, new Object[0]);
                            return;
                        }
                        try {
                            // The copy keeps the cached file's name under
                            // MainApplication.kwaiRootDir. Afterwards the video context string is
                            // written to it as file metadata.
                            File localFile = new File(MainApplication.kwaiRootDir, photoFile.getName());
                            FileUtils.copyFile(photoFile, localFile);
                            FileMetaHelper.getInstance().writeCache(localFile, photoActionHelper.buildVideoContext().toString());
                            // When external storage is mounted, the toast shows the folder
                            // relative to the storage root; for example, "/sdcard/Foo" becomes
                            // "Foo" when the root is "/sdcard". Otherwise it shows the full parent
                            // path.
                            ToastUtil.info(StringUtils.getString(MainApplication.getInstance(), AppResources.StringRes.pro_saved_to_portfolio, Environment.getExternalStorageState().equals("mounted") ? localFile.getParent().replace(Environment.getExternalStorageDirectory().getPath() + File.separator, "") : localFile.getParent()));
                            // Records the photo key as a download and logs a deferred "save"
                            // action, both only after the copy succeeded.
                            LogQueueCollector.getInstance().addDowns(photoActionHelper.photo.getPhotoKey());
                            LogDispatcher.reportDeferred(photoActionHelper.activity.getUrl(), "save");
                            AppDirectories.notifyMediaScan(localFile);
                        } catch (IOException e) {
                            LogDispatcher.reportError("copylocal", e);
                        }
                    }
                    // Reached after an image save task starts and after any video copy attempt,
                    // but not when the cached file was missing.
                    StatLogger.log("photo_detail_share_save");
                }
            } else if (which == AppResources.StringRes.visibility_all) {
                // visibility_all makes the photo public and to_private_photo makes it private; the
                // sheet offers only the one opposite to the current state.
                MorePresenter.this.detailHelper.setVisibility(true);
            } else if (which == AppResources.StringRes.to_private_photo) {
                MorePresenter.this.detailHelper.setVisibility(false);
            } else if (which == AppResources.StringRes.inform) {
                MorePresenter.this.detailHelper.report(true);
            } else if (which == AppResources.StringRes.add_blacklist) {
                MorePresenter.this.detailHelper.addToBlacklist();
            } else if (which == AppResources.StringRes.unfollow) {
                MorePresenter.this.detailHelper.unfollow();
            } else if (which == AppResources.StringRes.reduce_similar_photos) {
                // dislike receives menuType, the same value that decided whether
                // reduce_similar_photos was shown.
                MorePresenter.this.detailHelper.dislike(MorePresenter.this.menuType);
            } else if (which == AppResources.StringRes.cancel) {
                // Choosing cancel only logs action 816; nothing else changes.
                MorePresenter.this.detailHelper.logAction("cancel", 1, 816);
            }
        }
    };
    private TagDetailItem tagItem;

    @Override
    protected final void onBindParam(PhotoDetailActivity.PhotoDetailParam args, PhotoDetailFragment.DetailContext context) {
        // menuType is taken from the param's position field.
        this.tagItem = args.tagItem;
        this.detailParam = args;
        this.menuType = args.position;
        // The helper is built from this.photo and this.preInfo, not from values in args.
        this.detailHelper = new PhotoActionHelper(this.photo, this.preInfo, this.activity);
        // The sheet is rebuilt on every click, so it reflects the photo's visibility and the
        // menuType at that moment.
        this.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // The list starts empty for each click; nothing carries over from a previous
                // sheet.
                ArrayList<AlertListDialog.ListItem> listItems = new ArrayList<>();
                AlertListDialog dialog = new AlertListDialog(MorePresenter.this.activity);
                if (MorePresenter.this.fromMenu) {
                    dialog.photo = MorePresenter.this.photo;
                }
                PhotoActionHelper photoActionHelper = MorePresenter.this.detailHelper;
                int type = MorePresenter.this.menuType;
                List<PhotoActionHelper.PhotoActionParams> paramsList = new ArrayList<>();
                // Ownership is decided by comparing the photo's user id with the current user's
                // id.
                if (photoActionHelper.photo.getUserId().equals(MainApplication.currentUser.getId())) {
                    // A public photo offers to_private_photo and a private one offers
                    // visibility_all, so the owner always sees exactly one visibility item,
                    // followed by remove.
                    paramsList.add(new PhotoActionHelper.PhotoActionParams(photoActionHelper.photo.isPublic() ? AppResources.StringRes.to_private_photo : AppResources.StringRes.visibility_all, AppResources.ColorRes.default_link_color));
                    paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.remove, AppResources.ColorRes.default_link_color));
                    // Save is added only for a forwardable photo owned by the current user that is
                    // not a live stream, atlas, video or image.
                    if (photoActionHelper.photo != null && !(!photoActionHelper.photo.isForwardable() || photoActionHelper.photo.isLiveStream() || QPhoto.isAtlas(photoActionHelper.photo) || QPhoto.isVideo(photoActionHelper.photo) || photoActionHelper.photo.isImage() || !photoActionHelper.photo.getUserId().equals(MainApplication.currentUser.getId()))) {
                        paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.save, AppResources.ColorRes.default_link_color));
                    }
                } else {
                    // For another user's photo, menuType 0 or 23 gives report and blacklist. 8, 9
                    // or 24 give report, reduce-similar and blacklist. 16 gives report and
                    // reduce-similar, plus unfollow when the author's accountType is 0. Any other
                    // value adds no items.
                    switch (type) {
                        case 0:
                        case 23:
                            paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.inform, AppResources.ColorRes.list_item_red));
                            paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.add_blacklist, AppResources.ColorRes.default_link_color));
                            break;
                        case 8:
                        case 9:
                        case 24:
                            paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.inform, AppResources.ColorRes.list_item_red));
                            paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.reduce_similar_photos, AppResources.ColorRes.list_item_red));
                            paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.add_blacklist, AppResources.ColorRes.default_link_color));
                            break;
                        case 16:
                            paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.inform, AppResources.ColorRes.list_item_red));
                            paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.reduce_similar_photos, AppResources.ColorRes.list_item_red));
                            if (photoActionHelper.photo.entity.user.accountType == 0) {
                                paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.unfollow, AppResources.ColorRes.default_link_color));
                                break;
                            }
                            break;
                    }
                }
                // Each parameter pair becomes a dialog item, keeping the order in which it was
                // added.
                for (PhotoActionHelper.PhotoActionParams params : paramsList) {
                    listItems.add(new AlertListDialog.ListItem(params.type, params.action));
                }
                // With no items, the dialog is still built and the click is still logged; it just
                // gets no entries here.
                if (!listItems.isEmpty()) {
                    dialog.addItems(listItems);
                }
                // Every sheet shares dialogClickListener, which dispatches on the chosen item's
                // string id.
                dialog.itemClickListener = MorePresenter.this.dialogClickListener;
                dialog.build();
                if (MorePresenter.this.fromMenu) {
                    MorePresenter.this.detailHelper.logAction("more", 1, 814);
                }
            }
        });
    }

    /**
     * Attaches the same sheet to an external menu view for a given photo. A null menu view leaves
     * every field untouched. Otherwise it overwrites tagItem, menuType, activity and photo, sets
     * fromMenu for the life of this instance, and builds a helper with the extra true argument.
     */
    public final void bindMoreMenu(View moreMenu, GifshowActivity detailActivity, TagDetailItem logParams, QPhoto photo, int menuType) {
        if (moreMenu != null) {
            this.tagItem = logParams;
            this.menuType = menuType;
            this.fromMenu = true;
            this.activity = detailActivity;
            this.photo = photo;
            this.detailHelper = new PhotoActionHelper(this.photo, this.preInfo, this.activity, true);
            moreMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // Builds the same items as the handler set in onBindParam. Here fromMenu is
                    // always true, so the dialog always receives the photo and every open is
                    // logged.
                    ArrayList<AlertListDialog.ListItem> listItems = new ArrayList<>();
                    AlertListDialog dialog = new AlertListDialog(MorePresenter.this.activity);
                    if (MorePresenter.this.fromMenu) {
                        dialog.photo = MorePresenter.this.photo;
                    }
                    PhotoActionHelper photoActionHelper = MorePresenter.this.detailHelper;
                    int type = MorePresenter.this.menuType;
                    List<PhotoActionHelper.PhotoActionParams> paramsList = new ArrayList<>();
                    if (photoActionHelper.photo.getUserId().equals(MainApplication.currentUser.getId())) {
                        paramsList.add(new PhotoActionHelper.PhotoActionParams(photoActionHelper.photo.isPublic() ? AppResources.StringRes.to_private_photo : AppResources.StringRes.visibility_all, AppResources.ColorRes.default_link_color));
                        paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.remove, AppResources.ColorRes.default_link_color));
                        if (photoActionHelper.photo != null && !(!photoActionHelper.photo.isForwardable() || photoActionHelper.photo.isLiveStream() || QPhoto.isAtlas(photoActionHelper.photo) || QPhoto.isVideo(photoActionHelper.photo) || photoActionHelper.photo.isImage() || !photoActionHelper.photo.getUserId().equals(MainApplication.currentUser.getId()))) {
                            paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.save, AppResources.ColorRes.default_link_color));
                        }
                    } else {
                        // For example, menuType 9 on another user's photo lists report,
                        // reduce-similar and blacklist, in that order.
                        switch (type) {
                            case 0:
                            case 23:
                                paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.inform, AppResources.ColorRes.list_item_red));
                                paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.add_blacklist, AppResources.ColorRes.default_link_color));
                                break;
                            case 8:
                            case 9:
                            case 24:
                                paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.inform, AppResources.ColorRes.list_item_red));
                                paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.reduce_similar_photos, AppResources.ColorRes.list_item_red));
                                paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.add_blacklist, AppResources.ColorRes.default_link_color));
                                break;
                            case 16:
                                paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.inform, AppResources.ColorRes.list_item_red));
                                paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.reduce_similar_photos, AppResources.ColorRes.list_item_red));
                                // accountType 0 is the only case where unfollow is offered.
                                if (photoActionHelper.photo.entity.user.accountType == 0) {
                                    paramsList.add(new PhotoActionHelper.PhotoActionParams(AppResources.StringRes.unfollow, AppResources.ColorRes.default_link_color));
                                    break;
                                }
                                break;
                        }
                    }
                    for (PhotoActionHelper.PhotoActionParams params : paramsList) {
                        listItems.add(new AlertListDialog.ListItem(params.type, params.action));
                    }
                    if (!listItems.isEmpty()) {
                        dialog.addItems(listItems);
                    }
                    dialog.itemClickListener = MorePresenter.this.dialogClickListener;
                    dialog.build();
                    if (MorePresenter.this.fromMenu) {
                        MorePresenter.this.detailHelper.logAction("more", 1, 814);
                    }
                }
            });
            this.isFirstBind = false;
        }
    }
}
