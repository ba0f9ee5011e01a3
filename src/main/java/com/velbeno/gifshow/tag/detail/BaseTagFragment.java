package com.velbeno.gifshow.tag.detail;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.events.PhotoActionEvent;
import com.velbeno.gifshow.log.FilterList;
import com.velbeno.gifshow.postwork.PostWorkConverter;
import com.velbeno.gifshow.postwork.PostWorkInfo;
import com.velbeno.gifshow.postwork.PostWorkManager;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.HeaderGridDecoration;
import com.velbeno.gifshow.recycler.widget.HeaderFooterAdapter;
import com.velbeno.gifshow.tag.adapter.TagPhotoAdapter;
import com.velbeno.gifshow.widget.decoration.StickyHeaderDecoration;
import com.velbeno.utility.AsyncTask;

import de.greenrobot.event.EventBus;

/**
 * Photo grid of a tag, music, magic face or location page: three photos a row under the page's
 * header views, with sticky section heads from TagPhotoAdapter. A work of this page that finishes
 * uploading is put first in the list.
 */
public abstract class BaseTagFragment extends RecyclerFragment<QPhoto> implements FilterList.ListProvider<QPhoto> {
    private static final int SPAN_COUNT = 3;

    /**
     * The photo adapter. The tag pages name it adapter; RecyclerFragment's adapter, which adds the
     * header views, is headerFooterAdapter here.
     */
    protected BaseRecyclerAdapter<QPhoto> adapter;
    protected HeaderFooterAdapter headerFooterAdapter;

    /**
     * Registered by the pages while their view lives.
     */
    protected final PostWorkManager.PostWorkListener postWorkListener = new PostWorkManager.PostWorkListener() {
        @Override
        public void onProgressChanged(PostWorkInfo info) {
        }

        @Override
        public void onStatusChanged(PostWorkInfo.Status oldStatus, final PostWorkInfo info) {
            if (info.getStatus() != PostWorkInfo.Status.UPLOAD_COMPLETE || !matchesWorkInfo(info)) {
                return;
            }
            new AsyncTask<Void, Void, QPhoto>() {
                @Override
                protected QPhoto doInBackground(Void... voids) {
                    return PostWorkConverter.toPhoto(info);
                }

                @Override
                protected void onPostExecute(QPhoto photo) {
                    if (photo != null && isAdded()) {
                        photo.setSource(getPageId());
                        getDataSource().addItemAt(0, photo);
                        adapter.addItemAt(0, photo);
                        statusHelper.hideEmpty();
                        headerFooterAdapter.notifyDataSetChanged();
                    }
                }
            }.executeOnExecutor(AsyncTask.EXECUTOR, new Void[0]);
        }
    };

    /**
     * The source that photos of this page carry, such as "p11" for a tag.
     */
    protected abstract String getPageId();

    /**
     * Whether an uploaded work belongs on this page.
     */
    protected abstract boolean matchesWorkInfo(PostWorkInfo workInfo);

    public abstract void share(View view);

    /**
     * The content type of the page; photos opened from it carry it as their source.
     */
    public int getContentType() {
        return 0;
    }

    protected final int getCoverStyle() {
        return getContentType();
    }

    /**
     * Whether the page loads its next photos on scrolling; every tag page does.
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * The photo rows ask their page for the log of photos shown; a tag page keeps none.
     */
    @Override
    public FilterList<QPhoto> create() {
        return null;
    }

    @Override
    public String getPageCategory() {
        return getPageId();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), SPAN_COUNT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.adapter = this.modelAdapter;
        this.headerFooterAdapter = super.adapter;
        this.headerFooterAdapter.attachTo(getRecyclerView());
        ((TagPhotoAdapter) this.adapter).header = this.headerFooterAdapter;
        StickyHeaderDecoration stickyDecoration = new StickyHeaderDecoration((TagPhotoAdapter) this.adapter, SPAN_COUNT);
        stickyDecoration.headerAdapter = this.headerFooterAdapter;
        getRecyclerView().addItemDecoration(stickyDecoration);
        HeaderGridDecoration gridDecoration = new HeaderGridDecoration(getResources().getDimensionPixelSize(R.dimen.profile_grid_space), SPAN_COUNT);
        gridDecoration.headerAdapter = this.headerFooterAdapter;
        getRecyclerView().addItemDecoration(gridDecoration);
        // A page may have registered itself already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * A photo deleted elsewhere (action 6) leaves the list.
     */
    public void onEventMainThread(PhotoActionEvent event) {
        if (event.photo != null && event.action == 6) {
            int position = this.adapter.items.indexOf(event.photo);
            if (position != -1) {
                this.adapter.removeItemAt(position);
                getDataSource().removeItem(event.photo);
                this.headerFooterAdapter.notifyDataSetChanged();
            }
        }
    }

    protected final void logAction(View view, String name, int action) {
        logAction(view, name, action, 1, null);
    }

    /**
     * Logs a click on the view with the page's content; the platform of a share goes in the
     * element's value.
     */
    protected final void logAction(View view, String name, int action, int type,
                                   ClientContent.ThirdPartyBindPackage bindPackage) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = name;
        elementPackage.action = action;
        elementPackage.type = type;
        if (bindPackage != null) {
            elementPackage.value = bindPackage.platform;
        }
        MainApplication.getLogManager().setElementPackage(view, elementPackage)
                .setContentPackage(view, getContentPackage())
                .reportClick(view, 1);
    }
}
