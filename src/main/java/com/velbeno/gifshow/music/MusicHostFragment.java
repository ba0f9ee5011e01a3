package com.velbeno.gifshow.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.events.LocalMusicUploadEvent;
import com.velbeno.gifshow.fragment.TabDelegate;
import com.velbeno.gifshow.model.MusicCategory;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.model.response.MusicCategoriesResponse;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.music.category.CategoryMusicFragment;
import com.velbeno.gifshow.music.history.HistoryMusicFragment;
import com.velbeno.gifshow.music.local.LocalMusicFragment;
import com.velbeno.gifshow.music.localmusicupload.LocalUploadMusicFragment;
import com.velbeno.gifshow.recycler.fragment.TabHostFragment;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.widget.tablayout.PagerSlidingTabStrip;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.DisplayUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the music library, shown once the server has answered for its categories: one per
 * category, then the device's music, the songs used before and, for a signed-in user, the user's
 * own. Each tab gets the library's arguments. A new upload of the user's own music brings its tab
 * forward, listed anew.
 */
public class MusicHostFragment extends TabHostFragment {
    private List<MusicCategory> categories = new ArrayList<>();
    private boolean categoriesLoaded;
    private final List<MusicFileUtils.HistoryMusicListener> historyListeners = new ArrayList<>();
    private Disposable categoriesDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        categoriesDisposable = MainApplication.getApiService().musicCategory(MusicType.BGM.mValue)
                .map(new ResponseTransformer<MusicCategoriesResponse>())
                .observeOn(RetrofitSchedulers.MAIN)
                .subscribe(new Consumer<MusicCategoriesResponse>() {
                    @Override
                    public void accept(MusicCategoriesResponse response) {
                        if (response.mCategories != null) {
                            categories = response.mCategories;
                        }
                        showTabs();
                    }
                }, new ErrorToastConsumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        super.accept(throwable);
                        showTabs();
                    }
                });
    }

    /**
     * The pager keeps each tab's fragment by position, so the tabs are set once, on the main
     * thread, when the categories are known; before the view exists, onViewCreated builds them.
     */
    void showTabs() {
        categoriesLoaded = true;
        if (viewPager != null) {
            setTabs(getTabItems());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (categoriesDisposable != null) {
            categoriesDisposable.dispose();
        }
        for (MusicFileUtils.HistoryMusicListener listener : historyListeners) {
            MusicFileUtils.removeListener(listener);
        }
        super.onDestroy();
    }

    /**
     * A list that follows the music history hears of it while it is a tab here.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof MusicFileUtils.HistoryMusicListener) {
            historyListeners.add((MusicFileUtils.HistoryMusicListener) childFragment);
            MusicFileUtils.addListener((MusicFileUtils.HistoryMusicListener) childFragment);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.music_fragment;
    }

    @Override
    public List<TabDelegate> getTabItems() {
        List<TabDelegate> tabs = new ArrayList<>();
        if (!categoriesLoaded) {
            return tabs;
        }
        for (MusicCategory category : categories) {
            Bundle args = tabArguments(category.mName);
            args.putLong("category_id", category.mId);
            args.putInt("music_type", MusicType.BGM.mValue);
            tabs.add(new TabDelegate<>(tabView(category.mName), CategoryMusicFragment.class, args));
        }
        String local = getString(AppResources.StringRes.music_local);
        tabs.add(new TabDelegate<>(tabView(local), LocalMusicFragment.class, tabArguments(local)));
        String history = getString(R.string.history_record);
        tabs.add(new TabDelegate<>(tabView(history), HistoryMusicFragment.class, tabArguments(history)));
        if (MainApplication.currentUser.isLogined()) {
            String mine = getString(R.string.my_music);
            tabs.add(new TabDelegate<>(tabView(mine), LocalUploadMusicFragment.class, tabArguments(mine)));
        }
        return tabs;
    }

    private Bundle tabArguments(String categoryName) {
        Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        args.putString("category_name", categoryName);
        return args;
    }

    private PagerSlidingTabStrip.TabView tabView(String name) {
        View view = DisplayUtils.inflate(getActivity(), AppResources.Layout2.ks_tab_item);
        ((TextView) view.findViewById(AppResources.Id.tab_text)).setText(name);
        return new PagerSlidingTabStrip.TabView(name, view);
    }

    public void onEventMainThread(LocalMusicUploadEvent event) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            selectTab(viewPager.getAdapter().getCount() - 1);
            retry();
        }
    }
}
