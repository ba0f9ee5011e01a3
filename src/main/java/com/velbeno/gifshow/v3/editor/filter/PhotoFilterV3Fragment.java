/*
 * Shows a horizontal strip of photo filters with an intensity slider that slides open below it,
 * and reports each choice and slider release to a FilterCallback. The fragment owns the ordered
 * filter list, the current position and the selected positions. FilterListAdapter holds the
 * intensity stored for each position (0 to 100) and draws the selection. selectFilter is the main
 * entry: it updates the selection, logs it, notifies the callback, opens or closes the panel and
 * moves the slider. onNext and onPrevious step through the strip by calling it. The beauty filter
 * can stay selected next to one other filter.
 */
package com.velbeno.gifshow.v3.editor.filter;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.media.player.BufferPlayerView;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.v3.EditOperationLogger;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.widget.decoration.SpaceItemDecoration;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.widget.KwaiSeekBar;
import com.velbeno.widget.NpaLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoFilterV3Fragment extends EditorFragment implements BufferPlayerView.Listener {

  /**
   * Positions in this list become adapter positions. It is built once at class load, so
   * AppFlags.lite must already be set by then. Lite mode drops several filters and puts
   * filter_qiangwei before filter_Kelvin.
   */
  private static final List<FilterBaseInfo> allFilters = new ArrayList<>();

  static {
    // Both lists begin with filter_beauty and then filter_none, so in either mode these are
    // positions 0 and 1 until filter_beauty is removed for atlas photos.
    if (!AppFlags.lite) {
      allFilters.add(FilterBaseInfo.filter_beauty);
      allFilters.add(FilterBaseInfo.filter_none);
      allFilters.add(FilterBaseInfo.filter_V_Jucilang);
      allFilters.add(FilterBaseInfo.filter_F_Meiwei);
      allFilters.add(FilterBaseInfo.filter_B_Qingxi);
      allFilters.add(FilterBaseInfo.filter_B_Weiguang);
      allFilters.add(FilterBaseInfo.filter_V_Yaoyuandeshouwangzhe);
      allFilters.add(FilterBaseInfo.filter_1943);
      allFilters.add(FilterBaseInfo.filter_V_Yangguangchanlanderizi);
      allFilters.add(FilterBaseInfo.filter_lomo);
      allFilters.add(FilterBaseInfo.filter_Kelvin);
      allFilters.add(FilterBaseInfo.filter_V_Lanbaoshi);
      allFilters.add(FilterBaseInfo.filter_B_Hongchun);
      allFilters.add(FilterBaseInfo.filter_xiyan);
      allFilters.add(FilterBaseInfo.filter_Clarendon);
      allFilters.add(FilterBaseInfo.filter_qiangwei);
      allFilters.add(FilterBaseInfo.filter_Gingham);
    } else {
      allFilters.add(FilterBaseInfo.filter_beauty);
      allFilters.add(FilterBaseInfo.filter_none);
      allFilters.add(FilterBaseInfo.filter_V_Jucilang);
      allFilters.add(FilterBaseInfo.filter_F_Meiwei);
      allFilters.add(FilterBaseInfo.filter_B_Qingxi);
      allFilters.add(FilterBaseInfo.filter_B_Weiguang);
      allFilters.add(FilterBaseInfo.filter_V_Yaoyuandeshouwangzhe);
      allFilters.add(FilterBaseInfo.filter_V_Yangguangchanlanderizi);
      allFilters.add(FilterBaseInfo.filter_lomo);
      allFilters.add(FilterBaseInfo.filter_qiangwei);
      allFilters.add(FilterBaseInfo.filter_Kelvin);
    }
  }

  /**
   * View references are set on each onCreateView, so they are only valid while a view exists.
   */
  RecyclerView recyclerView;
  KwaiSeekBar intensitySeekBar;
  FrameLayout seekBarContainer;
  FilterListAdapter adapter;

  private RecyclerView.ItemDecoration itemDecoration;

  private File lookupFile;

  /**
   * Position in filterInfos whose intensity the slider edits and reports.
   */
  int currentIndex;

  MultiplePhotosProject.FilterConfig photosListener;

  /**
   * Argument key read in onCreate; when it is true, filter_beauty is left out of the strip.
   */
  public static String isAtlasPhotosKey = "isAtlasPhotos";

  private boolean isAtlasPhotos;

  /**
   * Positions the adapter highlights: the chosen filter, plus beautyIndex while beauty is
   * selected.
   */
  List<Integer> selectedPositions = new ArrayList<>();

  /**
   * Read only on the first view creation; when true, the strip starts on beauty at intensity 50
   * instead of on filter_none.
   */
  private boolean hasInitialBeauty;

  /**
   * Holds -1 for atlas photos, because filter_beauty is then absent from filterInfos.
   */
  private int beautyIndex;

  /**
   * Fully open slider panel height in pixels; togglePanel animates to it, and selectFilter
   * compares against it to tell whether the panel is open.
   */
  private int panelHeight;

  FilterCallback filterCallback;

  /**
   * The list the adapter shows, so an index into it is also an adapter position.
   */
  private List<FilterBaseInfo> filterInfos = new ArrayList<>();

  /**
   * ratio is slider progress divided by 100, so it lies in 0..1.
   */
  public interface FilterCallback {

    void onFilterIntensityChanged(FilterBaseInfo filter, float ratio);

    void onFilterNameSelected(String name);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needs an arguments Bundle, because getArguments() is dereferenced directly.
    isAtlasPhotos = getArguments().getBoolean(isAtlasPhotosKey, false);
    panelHeight = DisplayUtils.dip2px(getContext(), 40.0F);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(AppResources.LayoutRes.fragment_photo_filter_v3, container, false);
    recyclerView = (RecyclerView) this.rootView.findViewById(AppResources.IdRes.recycler_view);
    intensitySeekBar = (KwaiSeekBar) this.rootView.findViewById(AppResources.IdRes.intensity_seekbar);
    seekBarContainer = (FrameLayout) this.rootView.findViewById(AppResources.IdRes.seek_bar_container);
    // A maximum of 100 lets progress be stored as the adapter's integer value and turned into a
    // ratio by dividing by 100.
    intensitySeekBar.setMax(100);
    intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {}

      // Acts only when the finger lifts, since onProgressChanged is empty. For the beauty filter,
      // a result of 0 deselects beauty and any other value selects it. For example, dragging
      // beauty to 0 removes beautyIndex from selectedPositions and clears its highlight.
      @Override public void onStopTrackingTouch(SeekBar seekBar2) {
        if (filterCallback != null && isAdded()) {
          filterCallback.onFilterIntensityChanged(filterInfos.get(currentIndex), seekBar2.getProgress() / 100.0F);
        }

        adapter.putFilterValue(currentIndex, seekBar2.getProgress());
        if (currentIndex == beautyIndex) {
          if (seekBar2.getProgress() == 0) {
            if (!selectedPositions.contains(beautyIndex)) {
              // Nothing changed, so the refresh below is skipped.
              return;
            }
            // Boxing selects remove(Object); remove(int) would delete by list position rather than
            // by value.
            selectedPositions.remove(new Integer(beautyIndex));
            adapter.setSelectedPositions(selectedPositions);
          } else if (!selectedPositions.contains(beautyIndex)) {
            selectedPositions.add(beautyIndex);
            adapter.setSelectedPositions(selectedPositions);
          }
          adapter.notifyDataSetChanged();
        }
      }
    });

    List<FilterBaseInfo> filters;
    // The adapter survives view recreation, so its stored intensities and selection are kept and
    // only the first creation builds them.
    if (adapter == null) {
      if (isAtlasPhotos) {
        // 剔除美颜滤镜
        filters = allFilters;
        // Works on a copy so the static list stays whole. Removing filter_beauty shifts every
        // position left by one, so filter_none becomes position 0.
        FilterBaseInfo[] atlasRemoved = {FilterBaseInfo.filter_beauty};
        List<FilterBaseInfo> result = new ArrayList<>(filters);
        for (Iterator<FilterBaseInfo> iterator = result.iterator(); iterator.hasNext(); ) {
          FilterBaseInfo info = iterator.next();
          for (int i = 0; i <= 0; i++) {
            if (info == atlasRemoved[i]) {
              iterator.remove();
              break;
            }
          }
        }
        filterInfos = result;
      } else {
        // Copied so later changes to filterInfos cannot reach the shared static list.
        filterInfos = new ArrayList<>(allFilters);
      }
      adapter = new FilterListAdapter(this, filterInfos);

      if (lookupFile != null) {
        adapter.thumbnailFile = lookupFile;
      }

      beautyIndex = indexOf(FilterBaseInfo.filter_beauty);
      selectedPositions.clear();
      if (hasInitialBeauty) {
        // Beauty starts at 50 and is reported to the callback as 0.5.
        currentIndex = indexOf(FilterBaseInfo.filter_beauty);
        adapter.putFilterValue(currentIndex, 50);
        if (filterCallback != null) {
          filterCallback.onFilterIntensityChanged(FilterBaseInfo.filter_beauty, 0.5f);
        }
      } else {
        currentIndex = indexOf(FilterBaseInfo.filter_none);
      }
      // Exactly one position is selected at start.
      selectedPositions.add(currentIndex);
      adapter.setSelectedPositions(selectedPositions);
    }
    recyclerView.setAdapter(adapter);
    NpaLinearLayoutManager layoutManager = new NpaLinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    if (itemDecoration == null) {
      itemDecoration = new SpaceItemDecoration(DisplayUtils.dip2px(getContext(), 15.0F));
    }
    // Removing first keeps the single kept decoration instance from being added twice to the same
    // RecyclerView.
    recyclerView.removeItemDecoration(itemDecoration);
    recyclerView.addItemDecoration(itemDecoration);
    recyclerView.setLayoutManager(layoutManager);
    return rootView;
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Collapses an open panel without animation, after 250 ms (the panel animation's length), and
    // shows the adapter indicator again.
    if (hidden && seekBarContainer.getHeight() > 0) {
      getView().postDelayed(new Runnable() {
        @Override public void run() {
          if (seekBarContainer != null) {
            seekBarContainer.getLayoutParams().height = 0;
            seekBarContainer.requestLayout();
            adapter.setIndicatorVisible(true);
          }
        }
      }, 250);
    }
  }

  /**
   * z chooses thumbnail mode and whether the filter's name is announced through the callback.
   */
  public final void selectFilter(final int index, boolean z) {
    if (isAdded()) {
      // Worked out before the selection changes. It is 1, meaning toggle the panel, when the
      // current filter is tapped again, or when an already selected filter is tapped while the
      // panel is not fully open. For example, tapping a new unselected filter leaves the panel as
      // it is.
      int needToggle = currentIndex != index && (!selectedPositions.contains(index) || seekBarContainer.getHeight() == panelHeight) ? 0 : 1;
      FilterBaseInfo filter = filterInfos.get(index);
      adapter.useThumbnail = z;
      // Falls back to the default scale times 100; a scale of 0.75 gives 75.
      int value = adapter.getFilterValue(index, (int) (filter.mFilterItemInfo.scale * 100.0F));
      // Beauty joins the selection without dropping the filter already chosen.
      if (filter == FilterBaseInfo.filter_beauty) {
        if (!selectedPositions.contains(index)) {
          selectedPositions.add(index);
        }
        adapter.setSelectedPositions(selectedPositions).notifyDataSetChanged();
        EditOperationLogger.logElementOperation(2, "Filter", "Beauty");
      } else {
        // Choosing no filter clears every stored intensity except beauty's, which is saved first
        // and put back. In lite mode beautyValue stays 0 and is not restored, so everything is
        // cleared.
        if (filter == FilterBaseInfo.filter_none) {
          EditOperationLogger.logElementOperation(2, "Filter", "No_Filter");
          int beautyValue = 0;
          if (!AppFlags.lite) {
            // -1 is the "nothing stored" default, so beauty is restored only if it had a value.
            beautyValue = adapter.getFilterValue(beautyIndex, -1);
          }
          adapter.filterValues.clear();
          if (!AppFlags.lite && beautyValue != -1) {
            adapter.putFilterValue(beautyIndex, beautyValue);
          }
        }
        EditOperationLogger.logElementOperation(2, "Filter", filter.mFilterName);
        // Beauty's selection is carried over when the other filter is replaced.
        boolean isBeautySelected = selectedPositions.contains(beautyIndex);
        selectedPositions.clear();
        selectedPositions.add(index);
        if (isBeautySelected) {
          selectedPositions.add(beautyIndex);
        }
        adapter.setSelectedPositions(selectedPositions).notifyDataSetChanged();
      }
      currentIndex = index;
      if (filterCallback != null) {
        // Converts 0..100 to 0..1; for example, 75 becomes 0.75.
        filterCallback.onFilterIntensityChanged(filter, (float) value / 100);
        if (z) {
          filterCallback.onFilterNameSelected(getString(filter.mFilterItemInfo.titleRes));
        }
      }
      if (filter != FilterBaseInfo.filter_none) {
        if (needToggle != 0) {
          togglePanel();
        }
        // Stores the default the first time a filter is chosen, so later reads and the slider see
        // a real value.
        if (adapter.getFilterValue(index, -1) < 0) {
          adapter.putFilterValue(index, (int) (filter.mFilterItemInfo.scale * 100.0F));
        }
      } else if (seekBarContainer.getHeight() > 0) {
        togglePanel();
      }
      recyclerView.scrollToPosition(index);
      // The slider shows the stored intensity, or the filter's default if none is stored.
      intensitySeekBar.setProgress(adapter.getFilterValue(currentIndex, (int) ((float) 100 * filterInfos.get(currentIndex).mFilterItemInfo.scale)));
    }
  }

  /**
   * May be called before the adapter exists; the file is then kept and handed over when
   * onCreateView builds the adapter.
   */
  public final void setLookupFile(File lookupFile) {
    this.lookupFile = lookupFile;
    if (this.adapter != null) {
      this.adapter.thumbnailFile = lookupFile;
      this.adapter.notifyDataSetChanged();
    }
  }

  public final FilterBaseInfo getCurrentFilter() {
    return filterInfos.get(currentIndex);
  }

  /**
   * Direction comes from the current height: any nonzero height shrinks from panelHeight to 0,
   * even a partly open panel. The adapter indicator shows only while the panel is closed.
   */
  private void togglePanel() {
    ValueAnimator animator;
    if (seekBarContainer.getHeight() != 0) {
      animator = ValueAnimator.ofInt(panelHeight, 0);
      adapter.setIndicatorVisible(true);
    } else {
      animator = ValueAnimator.ofInt(0, panelHeight);
      adapter.setIndicatorVisible(false);
    }
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animator) {
        // Sets the height on each frame; requestLayout is needed for the new height to take
        // effect.
        seekBarContainer.getLayoutParams().height = (int) animator.getAnimatedValue();
        seekBarContainer.requestLayout();
      }
    });
    animator.setDuration(250);
    animator.start();
  }

  @Override
  public final void onNext() {

    // Uses the first selected position that is not beauty and selects the one after it, if that is
    // inside the strip. With selections [3, 0] and beautyIndex 0, it calls selectFilter(4).
    // Nothing happens at the last position or when only beauty is selected.
    for (int index : selectedPositions) {
      if (index != beautyIndex && index + 1 < adapter.getItemCount()) {
        selectFilter(index + 1, true);
        break;
      }
    }
  }

  @Override
  public final void onPrevious() {
    for (int index : selectedPositions) {
      // Steps back only while the target position stays above both beautyIndex and 0. With beauty
      // at 0, position 2 moves to 1, but position 1 goes no further.
      if (index != beautyIndex && index - 1 > beautyIndex && index - 1 > 0) {
        selectFilter(index - 1, true);
        break;
      }
    }
  }

  /**
   * Each constant pairs its name string with a FilterListAdapter.FilterConfig. Of that config, the
   * code here reads titleRes as the display name, scale as the default intensity (times 100 for
   * the slider) and value as the old numeric id.
   */
  public enum FilterBaseInfo {
    filter_none("filter_none",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.none, AppResources.IdRes.filter_none, 0f, "filter_none",
            -1, new String[0])),
    filter_beauty("filter_beauty",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.beauty_filter, AppResources.IdRes.filter_beauty, 0.5f, "beauty_filter",
            -1, new String[0])),
    filter_V_Jucilang("filter_V_Jucilang",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.filter_V_Jucilang, AppResources.IdRes.filter_V_Jucilang, 1f,
            "filter_V_Jucilang", 2, new String[]{"lookup_V_Jucilangdexiatian.jpg"})),
    filter_F_Meiwei("filter_F_Meiwei",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.filter_F_Meiwei, AppResources.IdRes.filter_F_Meiwei, 1f,
            "filter_F_Meiwei", 2, new String[]{"lookup_F_Meiwei.png"})),
    filter_B_Qingxi("filter_B_Qingxi",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.filter_B_Qingxi, AppResources.IdRes.filter_B_Qingxi, 0.75f,
            "filter_B_Qingxi", 2, new String[]{"lookup_B_Qingxi.png"})),
    filter_B_Weiguang("filter_B_Weiguang",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.filter_B_Weiguang, AppResources.IdRes.filter_B_Weiguang, 1f,
            "filter_B_Weiguang", 2, new String[]{"lookup_B_Weiguang.png"})),
    filter_V_Yaoyuandeshouwangzhe("filter_V_Yaoyuandeshouwangzhe",
                                  new FilterListAdapter.FilterConfig(
                                          AppResources.StringRes.filter_V_Yaoyuandeshouwangzhe,
                                          AppResources.IdRes.filter_V_Yaoyuandeshouwangzhe,
                                          1f,
                                          "filter_V_Yaoyuandeshouwangzhe",
                                          2,
                                          new String[]{"lookup_V_Yaoyuandeshouwangzhe.png"})),

    filter_1943("filter_1943",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.filter_1943, AppResources.IdRes.filter_1943, 0.75f,
            "filter_1943", 1, new String[]{"backRes1.png", "mapFilter3.png"})),

    filter_V_Yangguangchanlanderizi("filter_V_Yangguangchanlanderizi",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.filter_V_Yangguangchanlanderizi,
            AppResources.IdRes.filter_V_Yangguangchanlanderizi, 1f,
            "filter_V_Yangguangchanlanderizi", 2, new String[]{"lookup_V_Yangguangchanlanderizi.png"})),

    filter_lomo("filter_lomo",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.fiter_lomo, AppResources.IdRes.filter_lomo, 0.75f, "filter_lomo", 1,
            new String[]{"mapWhite.png", "mapFilter13.png"})),

    filter_Kelvin("filter_Kelvin",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.filter_Kelvin, AppResources.IdRes.filter_Kelvin, 0.75f,
            "filter_Kelvin", 1, new String[]{"mapWhite.png", "mapFilter11.png"})),

    filter_V_Lanbaoshi("filter_V_Lanbaoshi",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.filter_V_Lanbaoshi, AppResources.IdRes.filter_V_Lanbaoshi, 1f,
            "filter_V_Lanbaoshi", 2, new String[]{"lookup_V_Lanbaoshi.jpg"})),
    filter_B_Hongchun("filter_B_Hongchun",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.filter_B_Hongchun, AppResources.IdRes.filter_B_Hongchun, 1f,
            "filter_B_Hongchun", 2, new String[]{"lookup_B_Hongchun.jpg"})),
    filter_xiyan("filter_xiyan",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.filter_xiyan, AppResources.IdRes.filter_xiyan, 0.75f, "filter_xiyan",
            1, new String[]{"backRes2.png", "mapFilter2.png"})),
    filter_Clarendon("filter_Clarendon",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.filter_Clarendon, AppResources.IdRes.filter_Clarendon, 0.75f,
            "filter_Clarendon", 2, new String[]{"clarendon_lookup.png"})),
    filter_qiangwei("filter_qiangwei",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.fiter_qiangwei, AppResources.IdRes.filter_qiangwei, 0.75f, "filter_qiangwei", 1,
            new String[]{"mapWhite.png", "mapFilter1.png"})),

    filter_Gingham("filter_Gingham",
        new FilterListAdapter.FilterConfig(AppResources.StringRes.filter_Gingham, AppResources.IdRes.filter_Gingham, 0.75f,
            "filter_Gingham", 2, new String[]{"gingham_lookup.png"}));

    public String mFilterName;
    public FilterListAdapter.FilterConfig mFilterItemInfo;

    FilterBaseInfo(String name, FilterListAdapter.FilterConfig info) {
      this.mFilterName = name;
      this.mFilterItemInfo = info;
    }

    /**
     * Linear search by name; an unknown name gives filter_none.
     */
    public static FilterBaseInfo fromFilterName(String name) {
      FilterBaseInfo[] values = values();
      for (FilterBaseInfo info : values) {
        if (info.mFilterName.equals(name)) {
          return info;
        }
      }
      return filter_none;
    }

    /**
     * Returns the first match in declaration order; an id that matches nothing gives filter_none.
     */
    public static FilterBaseInfo fromOldFilterId(int oldId) {
      for (FilterBaseInfo info : values()) {
        if (info.mFilterItemInfo.value == oldId) {
          return info;
        }
      }
      return filter_none;
    }

    /**
     * Resolves the title through the application instance, so it needs no fragment or view.
     */
    public final String getNameString() {
      return MainApplication.getInstance().getString(this.mFilterItemInfo.titleRes);
    }

    public final int getOldFilterId() {
      return this.mFilterItemInfo.value;
    }
  }

  /**
   * Compares by identity and returns -1 when the filter is absent, as filter_beauty is for atlas
   * photos.
   */
  final int indexOf(FilterBaseInfo filter) {
    for (int i = 0; i < filterInfos.size(); i++) {
      if (filterInfos.get(i) == filter) {
        return i;
      }
    }
    return -1;
  }

}
