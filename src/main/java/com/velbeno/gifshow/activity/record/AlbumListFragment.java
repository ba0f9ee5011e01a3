/*
 * Lists the albums that AlbumLoader returns and lets the camera screen pick one. The data source
 * runs the loader once through an Observable, and the adapter gives each row an
 * AlbumListPresenter. A tap stores the row's position in selectedPosition, which all presenters
 * share through the fragment. It also writes the album as JSON into the arguments of the camera's
 * current page fragment, refreshes that fragment and posts AlbumSelectedEvent. Show and hide
 * requests for the list travel as events defined here.
 */
package com.velbeno.gifshow.activity.record;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.Album;
import com.velbeno.gifshow.entity.AlbumListResponse;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.paging.source.DataSource;
import com.velbeno.utility.DisplayUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.io.File;

public final class AlbumListFragment extends RecyclerFragment<Album> {

  /**
   * Starts at 0, so the first row is shown disabled until another one is picked.
   */
  int selectedPosition;

  @Override
  protected final int getLayoutResId() {
    return AppResources.Layout.fragment_album_list_layout;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Pull-to-refresh is turned off; rows come only from the data source below.
    getRefreshLayout().setEnabled(false);
  }

  @Override
  protected final BaseRecyclerAdapter<Album> createAdapter() {
    return new AlbumAdapter();
  }

  @Override
  protected final DataSource<?, Album> createDataSource() {
    return new PagedListLoader<AlbumListResponse, Album>() {
      @Override
      protected final Observable<AlbumListResponse> createObservable() {
        // fromCallable runs the loader when subscribed and emits its one result as the response.
        return Observable.fromCallable(new com.velbeno.gifshow.media.store.AlbumLoader());
      }
    };
  }

  final class AlbumAdapter extends BaseRecyclerAdapter<Album> {

    @Override
    protected final View createItemView(ViewGroup parent, int viewType) {
      return DisplayUtils.inflate(parent, AppResources.Layout.list_item_album_in_camera);
    }

    @Override
    protected final Presenter<Album> createPresenter(int viewType) {
      return new AlbumListPresenter();
    }
  }

  /**
   * Inner, not static, so every presenter reads and writes the same fragment field
   * selectedPosition.
   */
  class AlbumListPresenter extends Presenter {
    @BindView(R.id.sticker_box)
    TextView mLabelView;

    @BindView(R.id.template)
    TextView mPhotoCountView;

    @BindView(R.id.list_item) KwaiImageView mImageView;

    @OnClick(R.id.item_root)
    void selectAlbum() {
      // Other rows change their enabled state only when they are bound again, since nothing here
      // notifies the adapter.
      selectedPosition = getPosition();
      CameraActivity activity = (CameraActivity) getHostActivity();
      CameraActivity.CameraPageFragment fragment = activity.currentFragment;
      Bundle bundle = fragment.getArguments();
      // Without arguments the album is neither stored nor refreshed, but the event below is still
      // posted.
      if (bundle != null) {
        bundle.putString("album", new Gson().toJson(model));
        fragment.refresh();
      }
      // The event carries no data; listeners read the chosen album from the fragment arguments set
      // above.
      EventBus.getDefault().post(new AlbumSelectedEvent());
    }

    @Override
    protected final void onBind(Object bindData, Object callerContext) {
      Album album = (Album) bindData;
      super.onBind(album, callerContext);
      mLabelView.setText(album.name);
      mPhotoCountView.setText(String.valueOf(album.count));
      String path = album.coverPath;
      // The cover loads only if the path is non-empty and the file exists, with both sides sized
      // to 30 dp in pixels.
      if (!TextUtils.isEmpty(path)) {
        File coverFile = new File(path);
        if (coverFile.exists()) {
          mImageView.setPlaceHolderImage(AppResources.Drawable.placeholder);
          mImageView.bindUri(Uri.fromFile(coverFile),
              DisplayUtils.dip2px(MainApplication.getInstance(), 30.0F),
              DisplayUtils.dip2px(MainApplication.getInstance(), 30.0F));
        }
      }

      // Both branches set the state, so a recycled row view never keeps the state of an album it
      // showed before.
      if (selectedPosition == this.getPosition()) {
        view.setEnabled(false);
      } else {
        view.setEnabled(true);
      }
    }

    @Override
    protected final void onCreate() {
      super.onCreate();
      // Runs after super.onCreate so the presenter's view exists when its fields are bound.
      ButterKnife.bind(this, view);
    }
  }

  public static final class AlbumEvent {
  }

  public static final class AlbumSelectedEvent {
  }

  /** Asks the camera screen to take the album list away. */
  public static final class HideEvent {
  }

  /** Asks the camera screen to show the album list. */
  public static final class ShowEvent {
  }
}
