/*
 * Shows a project's pictures as swipeable pager pages with a dot indicator and an "n/total" label.
 * Page views are kept in itemViews for reuse. Each page loads its file through Fresco with the
 * project's filter as a postprocessor, while the filter last drawn at that position feeds the
 * low-res request, so the older look stays until the new one loads. Each page is tagged with a key
 * built from the filter settings and sourceIndex. After setProject or refresh calls
 * notifyDataSetChanged, getItemPosition keeps the pages whose tag still matches and has the pager
 * rebuild the rest. A click on any page is reported as a click on the whole player.
 */
package com.velbeno.gifshow.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.adapter.FilterPostprocessor;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.widget.viewpager.CustomViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 多图预览
 */
public final class AtlasPlayerView extends BasePhotoPlayer {

    CustomViewPager viewPager;
    CircleIndicator indicator;
    TextView progressText;
    /**
     * Page views indexed by position. When the pager asks for a position the list already covers,
     * the cached view is reused; otherwise a newly inflated view is appended.
     */
    List<View> itemViews = new ArrayList<>();
    /**
     * Set through setOnClickListener; while it is null, page clicks do nothing.
     */
    OnClickListener itemClickListener;
    /**
     * Attached to every page; it passes this player, not the clicked page, as the source view.
     */
    OnClickListener innerClickListener = new OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onClick(AtlasPlayerView.this);
            }
        }
    };
    /**
     * Keyed by position, this holds a copy of the filter each page was last drawn with.
     * instantiateItem reads it before overwriting it, so it can serve as that page's low-res
     * request.
     */
    SparseArray<MultiplePhotosProject.FilterConfig> cachedFilterInfos = new SparseArray<>();
    /**
     * Which source the pictures come from; part of every page's tag, so pages drawn from another
     * source are rebuilt.
     */
    int sourceIndex;
    /**
     * Inherited project state drives it; it is created in the constructor and is not replaced
     * afterwards.
     */
    android.support.v4.view.PagerAdapter adapter;

    /**
     * Inflates the layout and lifts the indicator 60dp and the progress label 80dp above the
     * bottom. It then wires the adapter, the pager and the indicator together.
     */
    private AtlasPlayerView(Context context, AttributeSet attrs) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(AppResources.Layout2.local_atlas_player, this, true);
        viewPager = (CustomViewPager) findViewById(AppResources.Id.photos_viewpager);
        indicator = (CircleIndicator) findViewById(AppResources.Id.pager_indicator);
        progressText = (TextView) findViewById(AppResources.Id.progress_text);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(getContext(), 60));
        indicator.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams progressTextParams = (FrameLayout.LayoutParams) progressText.getLayoutParams();
        progressTextParams.setMargins(0, 0, 0, DisplayUtils.dip2px(getContext(), 80));
        progressText.setLayoutParams(progressTextParams);

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                if (adapter != null){
                    // The label is 1-based: moving to the third of five pictures shows "3/5".
                    progressText.setText(String.format(Locale.US, "%d/%d", viewPager.getCurrentItem() + 1,
                            adapter.getCount()));
                }
            }
        });
        adapter = new AtlasPagerAdapter();
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // The indicator observes the adapter, so its dots follow getCount after each
        // notifyDataSetChanged.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());
    }

    public AtlasPlayerView(Context context) {
        this(context, null);
    }

    @Override
    public final void scrollToStart() {
        // Does nothing while there are no pictures.
        if (viewPager == null || adapter == null || adapter.getCount() <= 0) {
            return;
        }
        viewPager.setCurrentItem(0);
    }

    @Override
    public final void setOnClickListener(OnClickListener listener) {
        // The listener is not passed to the superclass. It is reached only through
        // innerClickListener on each page.
        itemClickListener = listener;
    }

    @Override
    public final void setOnSwipeListener(SwipeListener listener) {
        // not support in this impl
    }

    @Override
    public final void refresh() {
        if (adapter != null){
            // Makes the pager call getItemPosition for every page, so pages whose tag no longer
            // matches the current filter and source are rebuilt.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final MultiplePhotosProject.FilterConfig getFilterInfo() {
        return project != null ? project.filter : null;
    }

    @Override
    public final void setProject(MultiplePhotosProject.TypeProject project) {
        this.project = project;
        // The project is stored even when null, so getFilterInfo and the adapter see it; the pager
        // is still notified, but the indicator and label updates are skipped.
        if (project == null || adapter == null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        adapter.notifyDataSetChanged();
        // This runs from the view's queue after the call returns. It moves the indicator to the
        // first dot and rewrites the label, for example "1/4" for four pictures while the pager is
        // on its first page.
        viewPager.post(new Runnable() {
            @Override
            public final void run() {
                if (indicator != null && adapter.getCount() > 0){
                    indicator.updateSelection(0);
                }
                if (adapter != null) {
                    progressText.setText(String.format(Locale.US, "%d/%d", viewPager.getCurrentItem() + 1,
                            adapter.getCount()));
                }
            }
        });
    }

    private final class AtlasPagerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public final int getCount() {
            // Zero when there is no project or no picture list, in which case the pager holds no
            // pages.
            return AtlasPlayerView.this.project != null && AtlasPlayerView.this.project.pictures != null
                    ? AtlasPlayerView.this.project.pictures.size() : 0;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (itemViews != null && itemViews.size() > position) {
                view = itemViews.get(position);
            } else {
                view = LayoutInflater.from(container.getContext())
                        .inflate(AppResources.Layout2.list_item_single_photo, container, false);
                itemViews.add(view);
            }
            // A view can have only one parent, so a cached view still attached elsewhere is
            // detached before it is added here.
            if (view.getParent() != null && view.getParent() != container) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (container.indexOfChild(view) == -1) {
                // Index -1 appends the page, and width and height of -1 make it match the
                // container in both directions.
                container.addView(view, -1, -1);
            }
            view.setBackgroundColor(0xff000000);

            MultiplePhotosProject.PictureInfo picture = position < getCount() ? project.pictures.get(position) : null;
            String suffix = "";
            final KwaiImageView imageView = (KwaiImageView) view.findViewById(AppResources.Id.icon);
            final MultiplePhotosProject.FilterConfig filter = project.filter;
            if (imageView != null && picture != null) {
                ImageRequestBuilder builder = ImageRequestBuilder
                        .newBuilderWithSource(Uri.fromFile(project.resolveFile(picture.imageName)));
                if (project != null && filter != null) {
                    builder.setPostprocessor(new FilterPostprocessor(filter.getFilter(), filter.filterIntensity, filter.beautyIntensity));
                }
                File file = project.resolveFile(picture.imageName);
                // A missing file adds "null" to the tag. The tag then never equals the key in
                // getItemPosition, so the page is rebuilt on the next data change.
                if (file == null || !file.isFile() || !file.exists()){
                    suffix = "null";
                }
                ImageRequestBuilder lowerBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file));
                // The filter this position was drawn with last time feeds the low-res request, so
                // the earlier filtered image shows while the new filter is applied. On first
                // display the low-res request is the plain file.
                if (cachedFilterInfos.get(position) != null) {
                    MultiplePhotosProject.FilterConfig cachedFilter = cachedFilterInfos.get(position);
                    lowerBuilder.setPostprocessor(new FilterPostprocessor(cachedFilter.getFilter(),
                            cachedFilter.filterIntensity, cachedFilter.beautyIntensity));
                }
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(imageView.getController()).setLowResImageRequest(lowerBuilder.build()).setImageRequest(builder.build()).build();
                imageView.setController(controller);
            }
            if (picture != null && picture.height > 0) {
                // Width over height: 1080 by 1920 gives 0.5625. A zero height is skipped so the
                // ratio never divides by it.
                imageView.setAspectRatio((float) picture.width / picture.height);
            }
            // This is stored after the low-res request is built, so the next instantiation of this
            // position treats this filter as the previous one.
            cachedFilterInfos.put(position, new MultiplePhotosProject.FilterConfig(filter));
            // getItemPosition compares this tag with buildTagPrefix.
            view.setTag(buildTagPrefix() + suffix);
            view.setOnClickListener(innerClickListener);
            return view;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final int getItemPosition(Object object) {
            // -1 keeps the page as it is, -2 makes the pager recreate it
            final int defaultReturnValue = -2;
            // A page stays only when there are pictures and its tag equals the current key; with
            // no pictures, every page is dropped.
            return project != null && project.pictures != null && project.pictures.size() != 0 &&
                    buildTagPrefix().equals(((View) object).getTag()) ? -1 : defaultReturnValue;
        }

        /**
         * Joins the filter name, filter intensity, beauty intensity and sourceIndex with
         * underscores. The key is empty when there is no project or no filter.
         */
        private String buildTagPrefix(){
            return project != null && project.filter != null ? project.filter.filterName + "_" + project.filter.filterIntensity + "_" + project.filter.beautyIntensity + "_" + sourceIndex : "";
        }
    }
}
