package com.velbeno.gifshow.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.adapter.FilterPostprocessor;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ViewUtils;
import com.velbeno.widget.NpaLinearLayoutManager;

/**
 * 长图预览
 */
public final class LongPhotoPlayerView extends BasePhotoPlayer {

    RecyclerView recyclerView;
    LongPhotoAdapter adapter;
    OnClickListener itemClickListener;
    /**
     * A click on any row is reported with the whole player view as its source.
     */
    OnClickListener innerClickListener = new OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onClick(LongPhotoPlayerView.this);
            }
        }
    };
    private SwipeListener swipeListener;
    private GestureDetector gestureDetector;

    private LongPhotoPlayerView(Context context, AttributeSet attrs) {
        super(context, null, 0);

        LayoutInflater.from(context).inflate(AppResources.Layout2.long_photo_preview_player, this, true);
        recyclerView = (RecyclerView) findViewById(AppResources.Id.long_photo_recyclerview);
        // 1: vertical orientation
        recyclerView.setLayoutManager(new NpaLinearLayoutManager(getContext(), 1, false));
        adapter = new LongPhotoAdapter();
        recyclerView.setAdapter(adapter);

        gestureDetector = new GestureDetector(getContext(), new SwipeFlingListener());
    }

    public LongPhotoPlayerView(Context context) {
        this(context, null);
    }

    @Override
    public final void scrollToStart() {
        if (recyclerView == null || adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        recyclerView.scrollToPosition(0);
    }

    @Override
    public final void setOnClickListener(OnClickListener listener) {
        // The listener is not attached to this view itself; rows forward their clicks through
        // innerClickListener.
        itemClickListener = listener;
    }

    @Override
    public final void refresh() {
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final MultiplePhotosProject.FilterConfig getFilterInfo() {
        return project != null ? project.filter : null;
    }

    @Override
    public final void setProject(MultiplePhotosProject.TypeProject project) {
        // The project is stored even when null; only the adapter update is skipped.
        this.project = project;
        if (project == null || adapter == null) {
            return;
        }
        adapter.setItems(project.pictures);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a swipe listener is set, interception follows the gesture detector, so the list
        // keeps touches unless a detector callback, such as a handled fling, returns true.
        return swipeListener == null ? super.onInterceptTouchEvent(ev) : gestureDetector.onTouchEvent(ev);
    }

    @Override
    public final void setOnSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    private final class SwipeFlingListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A fling must travel more than 60dp horizontally and exceed 200 pixels per second
         * horizontally to count as a swipe.
         */
        private final int edgeThreshold = DisplayUtils.dip2px(MainApplication.getInstance(), 60);
        private final int minVelocity = 200;

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (swipeListener == null) {
                return false;
            }
            // A leftward move has a start x greater than its end x. For example, with a 180 px
            // threshold, moving from x 500 to x 300 calls onSwipeNext.
            if (e1.getX() - e2.getX() > edgeThreshold && Math.abs(velocityX) > minVelocity) {
                swipeListener.onSwipeNext();
            } else if (e2.getX() - e1.getX() > edgeThreshold && Math.abs(velocityX) > minVelocity) {
                swipeListener.onSwipePrev();
            }
            // This returns true even when neither direction matched, so any fling, including a
            // vertical one, is consumed once a listener exists.
            return true;
        }
    }

    private final class LongPhotoAdapter extends BaseRecyclerAdapter<MultiplePhotosProject.PictureInfo> {

        @Override
        protected final View createItemView(ViewGroup parent, int viewType) {
            return ViewUtils.inflate(parent, AppResources.Layout2.list_item_long_photo);
        }

        @Override
        protected final Presenter<MultiplePhotosProject.PictureInfo> createPresenter(int viewType) {
            Presenter<MultiplePhotosProject.PictureInfo> presenter = new Presenter<>();
            presenter.addPresenter(0, new LongPhotoPresenter());
            return presenter;
        }
    }

    /**
     * The project and its filter must be non-null whenever a row binds, because both are read
     * without checks.
     */
    private final class LongPhotoPresenter extends Presenter {

        @Override
        protected final void onBind(Object data, Object callerContext) {
            MultiplePhotosProject.PictureInfo picture = (MultiplePhotosProject.PictureInfo) data;

            KwaiImageView imageView = (KwaiImageView) findViewById(AppResources.Id.icon);
            imageView.setBackgroundColor(0xff000000);
            MultiplePhotosProject.FilterConfig filter = project.filter;
            ImageRequestBuilder builder = ImageRequestBuilder
                    .newBuilderWithSource(Uri.fromFile(project.resolveFile(picture.imageName)));
            builder.setPostprocessor(new FilterPostprocessor(filter.getFilter2(), filter.filterIntensity, filter.beautyIntensity));
            final ImageRequest request = builder.build();
            ImageRequestBuilder lowerBuilder = ImageRequestBuilder
                    .newBuilderWithSource(Uri.fromFile(project.resolveFile(picture.imageName)));
            // The tag holds the filter used the last time this recycled view was bound; that
            // filter goes on lowerBuilder, while the current one goes on the main request.
            if (imageView.getTag() instanceof MultiplePhotosProject.FilterConfig) {
                MultiplePhotosProject.FilterConfig previousFilter = (MultiplePhotosProject.FilterConfig) imageView.getTag();
                lowerBuilder.setPostprocessor(new FilterPostprocessor(previousFilter.getFilter2(),
                        previousFilter.filterIntensity, previousFilter.beautyIntensity));
            }
            AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setLowResImageRequest(lowerBuilder.build()).setOldController(imageView.getController()).setImageRequest(request)
                    .build();
            // A zero height would divide by zero, so the ratio is set only for positive heights.
            // For example, 1080 by 3240 gives about 0.333.
            if (picture.height > 0) {
                imageView.setAspectRatio((float) picture.width / picture.height);
            }
            imageView.setController(controller);
            // A copy of the filter is stored after the controller is built, so the next bind of
            // this view sees what it showed now.
            imageView.setTag(new MultiplePhotosProject.FilterConfig(filter));
            rootView.setOnClickListener(innerClickListener);
        }
    }
}
