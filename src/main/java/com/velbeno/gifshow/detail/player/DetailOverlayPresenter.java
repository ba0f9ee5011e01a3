package com.velbeno.gifshow.detail.player;

import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.detail.PhotoAccelerator;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.events.PhotoActionEvent;
import com.velbeno.gifshow.events.PhotoChangedEvent;
import com.velbeno.gifshow.events.PhotoDeletedEvent;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Hosts the detail-page child presenters and, for inappropriate photos, keeps the warning tip
 * above the bottom of the visible window.
 */
public final class DetailOverlayPresenter extends BasePhotoPresenter {

    int overlayOffset;
    private PhoneStateMonitor phoneCallMonitor;
    private TextView inappropriateTipView;
    private Rect windowFrame;
    private int[] location = new int[2];
    private final PhotoDetailActivity activity;

    /**
     * Child presenters are added in this fixed order, each with the view id passed alongside it.
     */
    public DetailOverlayPresenter(PhotoDetailActivity activity) {
        this.activity = activity;

        addPresenter(AppResources.Id.title_container, new TitleContainerPresenter());
        addPresenter(0, new LikePresenter());
        addPresenter(0, new WatchTimePresenter());
        addPresenter(AppResources.Id.photo_label, new PhotoDetailInfoPresenter());
        addPresenter(AppResources.Id.photo_label, new PhotoTipPresenter());
        addPresenter(AppResources.Id.editor_holder, new CommentPresenter());
        addPresenter(AppResources.Id.photo_label, new PhotoMediaPlayerPresenter());
        addPresenter(AppResources.Id.photo_label, new PhotoDetailProgressPresenter());
        addPresenter(AppResources.Id.photo_label, new PosterPresenter());
        addPresenter(AppResources.Id.photo_label, new PhotoMoreMenuPresenter());
        addPresenter(AppResources.Id.photo_label, new PhotoLikePresenter());
        addPresenter(AppResources.Id.photo_label, new PhotoFollowPresenter());
    }

    @Override
    public EventBus getEventBus() {
        return activity.getDetailHelper().eventBus;
    }

    @Override
    public PhotoAccelerator getPlayerController() {
        return activity.getDetailHelper();
    }

    @Override
    protected void onBindParam(PhotoDetailActivity.PhotoDetailParam param, PhotoDetailFragment.DetailContext context) {
        detailContext.player.setPhotoId(photo.entity.photoId);
        phoneCallMonitor = new PhoneStateMonitor(activity, photo);
        phoneCallMonitor.onStart();

        inappropriateTipView = (TextView) findView(AppResources.Id.inappropriate);
        if (photo.entity.inappropriate) {
            final int labelHeight = getContext().getResources().getDimensionPixelOffset(AppResources.Dimen.title_bar_height);
            // The visible frame is measured once per presenter instance and reused on later binds.
            if (windowFrame == null) {
                windowFrame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
            }

            // the scaled photo is taller than the visible area below the title bar
            if (photo.getHeight() * windowFrame.right / photo.getWidth()
                    > (windowFrame.bottom - windowFrame.top) - labelHeight) {
                // Example: a 1080x1920 photo, a frame with right 1080, top 0 and bottom 1800, and
                // a 150 px bar give 1920 > 1650, so the offset starts at the bar height.
                overlayOffset = labelHeight;
                // Posted so it runs after layout, when the player's height and window position are
                // known.
                inappropriateTipView.post(new Runnable() {
                    @Override
                    public void run() {
                        View player = findView(AppResources.Id.player);
                        player.getLocationInWindow(location);
                        // This is how far the player's bottom, less the offset, lies below the
                        // frame. With height 1920, offset 150, y 150 and bottom 1800, it is 120,
                        // so the tip moves up 120 px. It never moves down.
                        int top = player.getHeight() - overlayOffset + location[1] - windowFrame.bottom;
                        if (top > 0)
                            inappropriateTipView.setTranslationY(-top);
                        else
                            inappropriateTipView.setTranslationY(0);
                    }
                });
            }
            inappropriateTipView.setVisibility(View.VISIBLE);
            // From here on the offset is the scroll position. NestedScrollView keeps one listener,
            // so whichever presenter sets it last replaces the others.
            detailContext.fragment.getScrollView().setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int x, int y, int oldX, int oldY) {
                    overlayOffset = y;
                    View player = findView(AppResources.Id.player);
                    player.getLocationInWindow(location);
                    int top = player.getHeight() - overlayOffset + location[1] - windowFrame.bottom;
                    if (top > 0)
                        inappropriateTipView.setTranslationY(-top);
                    else
                        inappropriateTipView.setTranslationY(0);
                }
            });
            // Posts tagged 2 also hide the comment editor.
            if (photo != null && photo.isTagged(2))
                findView(AppResources.Id.editor_holder).setVisibility(View.GONE);
        }
    }

    @Override
    protected void register() {
        super.register();
        getEventBus().register(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Expects onBindParam to have run, since that is where the phone monitor stopped here is
     * created.
     */
    @Override
    public void unbind() {
        phoneCallMonitor.onStop();
        getEventBus().unregister(this);
        EventBus.getDefault().unregister(this);
        super.unbind();
    }

    /**
     * Type 5 re-announces the photo as changed. Type 6 shows a toast, announces the deletion and
     * closes the page. Other types, and events without a photo, are ignored.
     */
    public void onEventMainThread(PhotoActionEvent event) {
        if (event == null || event.photo == null)
            return;

        switch (event.action) {
            case 5:
                EventBus.getDefault().post(new PhotoChangedEvent(event.photo));
                break;
            case 6:
                ToastUtil.infoInPendingActivity(null, AppResources.string.remove_finish, new Object[0]);
                EventBus.getDefault().post(new PhotoDeletedEvent(event.photo));
                activity.finish();
                break;
        }
    }
}
