package com.velbeno.gifshow.settings.entries;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.util.CacheCleanerTask;
import com.velbeno.gifshow.widget.CleanUpView;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.ThreadPools;

import java.io.File;

/**
 * Row that shows how much the caches hold and clears them when tapped: the size fades out, the
 * clean-up picture plays while CacheCleaner runs, and the row then shows what is left.
 */
public final class ClearCacheEntry implements SettingEntry<CheckUpgradeModel> {

    protected PresenterBase<CheckUpgradeModel> adapter;
    protected CheckUpgradeModel model = new CheckUpgradeModel();
    final BaseRecyclerFragment fragment;

    public ClearCacheEntry(BaseRecyclerFragment fragment) {
        this.fragment = fragment;
        this.model.title = MainApplication.getAppContext().getString(R.string.clear_cache);
        this.model.dividerRes = R.drawable.line_vertical_divider_50;
    }

    /**
     * Bytes held by what CacheCleaner clears: the media cache directories and the response cache.
     */
    static long getCacheSize() {
        return getSize(MainApplication.magicEmojiDir) + getSize(MainApplication.vfDir)
                + getSize(MainApplication.videoCacheDir) + CacheManager.getInstance().size();
    }

    private static long getSize(File file) {
        return file == null || !file.exists() ? 0 : org.apache.commons.io.FileUtils.sizeOf(file);
    }

    final class CacheCleanPresenter extends PresenterBase<CheckUpgradeModel> {
        boolean cleaning;

        @Override
        protected void onCreate() {
            super.onCreate();
            // The clean-up picture ends the run: the size left is shown again.
            ((CleanUpView) findViewById(R.id.clean_up)).animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cleaning = false;
                    showCacheSize();
                }
            };
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clean();
                }
            });
        }

        @Override
        protected void onBind(CheckUpgradeModel model, Object callerContext) {
            super.onBind(model, callerContext);
            if (!cleaning) {
                showCacheSize();
            }
        }

        void showCacheSize() {
            TextView sizeView = findViewById(R.id.cache_size);
            sizeView.setAlpha(1f);
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(FileUtils.formatSize(getCacheSize()));
        }

        /**
         * Taps while a run is on are ignored.
         */
        void clean() {
            if (cleaning) {
                return;
            }
            cleaning = true;
            ThreadPools.EXECUTOR.execute(new CacheCleanerTask(null));
            // CacheCleanAnimationListener plays the clean-up picture once the size has faded out.
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(findViewById(R.id.cache_size), View.ALPHA, 1f, 0f);
            fadeOut.setDuration(300L);
            fadeOut.addListener(new CacheCleanAnimationListener(this));
            fadeOut.start();
        }
    }

    @Override
    public CheckUpgradeModel getModel() {
        return model;
    }

    @Override
    public PresenterBase<CheckUpgradeModel> createAdapter(BaseRecyclerFragment fragment) {
        // Built once; later calls reuse it.
        if (adapter == null) {
            adapter = new PresenterBase<>();
            adapter.add(0, new TextEntryBinder());
            adapter.add(0, new CacheCleanPresenter());
        }
        return adapter;
    }

    @Override
    public int getDescriptionResId() {
        return R.layout.settings_module_entry_clear_cache;
    }
}
