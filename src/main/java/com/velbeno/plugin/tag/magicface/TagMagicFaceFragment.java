/*
 * Shows the tag page for one magic face: reads the MagicFace from the activity's intent, loads its
 * photos through a TagMagicFaceRequest keyed by faceId and lists them in a TagPhotoAdapter under a
 * TagHeaderView. The header shows cover, title and a magic-face description. Its participate
 * button opens a progress dialog before handing the face to MagicFaceManager with a
 * MagicFaceCameraCallback. The first loaded page also gives the adapter its top photos and photo
 * count, while like and photo-action events keep the listed items current. Several methods depend
 * on magicFace having been set in onCreateView.
 */
package com.velbeno.plugin.tag.magicface;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.events.PhotoActionEvent;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.interact.LikeController;
import com.velbeno.gifshow.postwork.PostWorkInfo;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.widget.HideViewOnScrollListener;
import com.velbeno.gifshow.share.forward2.PageShareHelper;
import com.velbeno.gifshow.share.misc.PageShareModel;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.tag.adapter.TagPhotoAdapter;
import com.velbeno.gifshow.tag.detail.BaseTagFragment;
import com.velbeno.gifshow.tag.model.TagResponse;
import com.velbeno.gifshow.tag.request.TagMagicFaceRequest;
import com.velbeno.gifshow.tag.view.TagHeaderView;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.ViewClickBinder;
import com.velbeno.plugin.magicemoji.MagicFaceManager;
import com.velbeno.plugin.tag.activity.TagMagicFaceActivity;
import com.velbeno.plugin.tag.activity.MagicFaceCameraCallback;
import com.velbeno.utility.ViewUtils;

import java.util.List;
import java.util.Map;

public final class TagMagicFaceFragment extends BaseTagFragment {
    /**
     * Parcelable face taken from the intent extra "magicFace"; null when the extra is missing.
     */
    public MagicEmoji.MagicFace magicFace;
    /**
     * Copy of magicFace.faceId, compared by matchesWorkInfo.
     */
    private String faceId;
    /**
     * Inflated once and kept, so later onViewCreated calls rebind it instead of adding another
     * header.
     */
    private TagHeaderView headerView;

    @Override
    protected final DataSource createDataSource() {
        // Dereferences magicFace directly, so it relies on onCreateView having found the extra.
        return new TagMagicFaceRequest(this.magicFace.faceId);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.magicFace = ((MagicEmoji.MagicFace) this.getActivity().getIntent().getParcelableExtra("magicFace"));
        if (this.magicFace == null) {
            // Finishing does not stop this pass; the base view is still created below, which is
            // why onViewCreated and getContentPackage check magicFace for null.
            this.getActivity().finish();
        } else {
            this.faceId = this.magicFace.faceId;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.magicFace != null) {
            if (this.headerView == null) {
                this.headerView = (TagHeaderView) ViewUtils.inflate((ViewGroup) view, AppResources.Layout2.tag_header_view);
                this.headerFooterAdapter.addHeaderView(this.headerView);
            }

            // Rebinds the header on every view creation, new or reused.
            refreshHeader();
        }

    }

    /**
     * Copies cover path, face name and a fixed magic-face description into a new HeaderItem and
     * binds them to the header. Color and label are not set on the item here, so the tag view
     * follows HeaderItem's defaults.
     */
    public final void refreshHeader() {
        TagHeaderView.HeaderItem headerItem = new TagHeaderView.HeaderItem();
        headerItem.coverUrl = this.magicFace.imagePath;
        headerItem.desc = this.getString(AppResources.StringRes.magic_face);
        headerItem.title = this.magicFace.faceName;
        final TagHeaderView tagHeader = this.headerView;
        ViewClickBinder.ClickAction clickAction = new ViewClickBinder.ClickAction() {
            @Override
            public final void handle(View view, int position) {
                // Acts only under a TagMagicFaceActivity and checks the activity's magicFace, not
                // this fragment's copy.
                if (TagMagicFaceFragment.this.getActivity() != null && TagMagicFaceFragment.this.getActivity() instanceof TagMagicFaceActivity) {
                    TagMagicFaceActivity activity = (TagMagicFaceActivity) TagMagicFaceFragment.this.getActivity();
                    String title = activity.getString(AppResources.StringRes.model_loading);
                    ProgressDialogFragment fragment = new ProgressDialogFragment();
                    fragment.setTitle(title);
                    // The user cannot cancel the dialog; it is passed to the callback together
                    // with the clicked position.
                    fragment.setCancelable(false);
                    fragment.show(activity.getSupportFragmentManager(), "runner");
                    MagicFaceManager.checkMagicFaceAvailable(activity.magicFace, new MagicFaceCameraCallback(activity, fragment, position));
                }

            }
        };
        // Skips reloading the cover when the header already holds the same non-empty URL, e.g.
        // "a.jpg" bound before and "a.jpg" again.
        boolean isSameCover = tagHeader.header != null && !TextUtils.isEmpty(tagHeader.header.coverUrl) && !TextUtils.isEmpty(tagHeader.header.coverUrl) && tagHeader.header.coverUrl.equals(headerItem.coverUrl);
        if (!isSameCover) {
            tagHeader.coverView.bindUrl(headerItem.coverUrl);
        }

        if (headerItem.color != null && !TextUtils.isEmpty(headerItem.label)) {
            // BLUE and GREEN pick a background; any other color keeps the view's current
            // background.
            switch (headerItem.color) {
                case BLUE:
                    tagHeader.tagView.setBackgroundResource(AppResources.Drawable2.button5);
                    break;
                case GREEN:
                    tagHeader.tagView.setBackgroundResource(AppResources.Drawable2.button1);
                    break;
                default:
                    break;
            }

            tagHeader.tagView.setText(headerItem.label);
            // 0 is View.VISIBLE.
            tagHeader.tagView.setVisibility(0);
        } else {
            // 8 is View.GONE, so the tag also gives up its layout space.
            tagHeader.tagView.setVisibility(8);
        }

        tagHeader.titleView.setText(headerItem.title);
        tagHeader.descView.setText(headerItem.desc);
        // Saved after binding so the next call compares its cover URL against this one.
        tagHeader.header = headerItem;
        if (tagHeader.participateView != null) {
            // The click handler is bound only when the layout has a participate view.
            ViewClickBinder.bindClickHandler(tagHeader.participateView, clickAction);
        }

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The scroll listener is given the activity's record_btn view.
        this.getRecyclerView().addOnScrollListener(new HideViewOnScrollListener(this.getActivity().findViewById(AppResources.Id.record_btn)));
    }

    @Override
    public final ClientContent.ContentPackage getContentPackage() {
        ClientContent.TagPackage tagPackage = new ClientContent.TagPackage();
        tagPackage.type = 2;
        // Empty name rather than null when no face was loaded.
        tagPackage.name = this.magicFace != null ? this.magicFace.faceName : "";
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.tagPackage = tagPackage;
        return contentPackage;
    }

    @Override
    protected final BaseRecyclerAdapter<QPhoto> createAdapter() {
        return new TagPhotoAdapter(this.getCoverStyle());
    }

    @Override
    protected final boolean matchesWorkInfo(PostWorkInfo task) {
        // True only when the task's magic emoji name equals faceId, with each step null-checked; a
        // null faceId never matches.
        return task.videoContext != null && task.videoContext.getMagicEmoji() != null && task.videoContext.getMagicEmoji().emojiName != null && task.videoContext.getMagicEmoji().emojiName.equals(this.faceId);
    }

    @Override
    protected final String getPageId() {
        return "p13";
    }

    @Override
    public final void onPageLoaded(boolean firstPage, boolean hasData) {
        super.onPageLoaded(firstPage, hasData);
        // Only the first page replaces top photos and count; later pages leave them as they are.
        // The casts require the data source to be a TagMagicFaceRequest whose last page is a
        // TagResponse.
        if (firstPage) {
            ((TagPhotoAdapter) this.adapter).photos = ((TagResponse) ((TagMagicFaceRequest) this.getDataSource()).lastPage).mTopPhotos;
            ((TagPhotoAdapter)this.adapter).setPhotoCount(((TagResponse)((TagMagicFaceRequest)this.getDataSource()).lastPage).mPhotoCount);
        }

    }

    public final void onEventMainThread(LikeController.LikeEvent likeEvent) {
        // Updates the first item equal to the event's photo by copying its liked state, refreshes
        // the whole adapter and stops; a null photo or no match changes nothing.
        List<QPhoto> items = this.adapter.items;

        for (int i = 0; i < items.size(); ++i) {
            if (likeEvent.photo != null && likeEvent.photo.equals(items.get(i))) {
                items.get(i).setLiked(likeEvent.photo.isLiked());
                this.adapter.notifyDataSetChanged();
                break;
            }
        }

    }

    @Override
    public final void onEventMainThread(PhotoActionEvent photoActionEvent) {
        if (photoActionEvent != null && photoActionEvent.photo != null && this.adapter != null && this.adapter.items != null) {
            // -1 means the photo is not listed, so the event is ignored.
            int position = this.adapter.items.indexOf(photoActionEvent.photo);
            if (position != -1) {
                // Only action 6 removes the item; any other action on a listed photo still
                // triggers the headerFooterAdapter refresh below.
                switch (photoActionEvent.action) {
                    case 6:
                        this.adapter.removeItemAt(position);
                }

                this.headerFooterAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Opens the share dialog for this face when the adapter and its items exist; otherwise the
     * call does nothing.
     */
    @Override
    public final void share(View v) {
        try {
            if (this.adapter != null && this.adapter.items != null) {
                PageShareModel model = PageShareHelper.createMagicFaceShareModel(this.magicFace);
                PageShareHelper.showShareDialog((GifshowActivity) this.getActivity(), model, null, new PageShareHelper.ShareTypeListener() {
                    @Override
                    public final void onShareType(int platformId) {
                        ClientContent.ThirdPartyBindPackage bindPackage = new ClientContent.ThirdPartyBindPackage();
                        bindPackage.platform = platformId;
                    }
                }, new ShareTarget.ShareListener() {
                    @Override
                    public final void onSuccess(ShareTarget shareTarget, Map<String, Object> extra) {
                        // Six platforms get no success toast; every other platform shows
                        // publish_successfully.
                        if (shareTarget.getPlatformId() != AppResources.Id.platform_id_twitter && shareTarget.getPlatformId() != AppResources.Id.platform_id_messenger && shareTarget.getPlatformId() != AppResources.Id.platform_id_pinterest && shareTarget.getPlatformId() != AppResources.Id.platform_id_kik && shareTarget.getPlatformId() != AppResources.Id.platform_id_kakaotalk && shareTarget.getPlatformId() != AppResources.Id.platform_id_viber) {
                            ToastUtil.notify(MainApplication.getInstance().getString(AppResources.StringRes.publish_successfully));
                        }

                    }

                    @Override
                    public final void onFailure(Throwable throwable, Map<String, Object> extra) {
                        // Every failure shows the share error, whatever the platform.
                        ToastUtil.alert(MainApplication.getInstance().getString(AppResources.StringRes.share_err));
                    }

                    @Override
                    public final void onCancel(ShareTarget shareTarget, Map<String, Object> map) {
                        // The same six platforms are left out of the cancel toast.
                        if (shareTarget.getPlatformId() != AppResources.Id.platform_id_twitter && shareTarget.getPlatformId() != AppResources.Id.platform_id_messenger && shareTarget.getPlatformId() != AppResources.Id.platform_id_pinterest && shareTarget.getPlatformId() != AppResources.Id.platform_id_kik && shareTarget.getPlatformId() != AppResources.Id.platform_id_kakaotalk && shareTarget.getPlatformId() != AppResources.Id.platform_id_viber) {
                            ToastUtil.info(MainApplication.getInstance().getString(AppResources.StringRes.cancelled));
                        }

                    }
                });
            }

        } catch (Exception e) {
            // Any exception while building or showing the dialog, such as the activity cast
            // failing, shows the share error instead of propagating.
            ToastUtil.alert(MainApplication.getInstance().getString(AppResources.StringRes.share_err));
            e.printStackTrace();
        }

    }
}
