/*
 * Shows empty and error tips over a recycler fragment's list for the music history screens.
 * showEmpty hides the loading tip, then shows an empty tip with a fixed description and the icon
 * held in emptyIconRes. showError ignores the error, draws a full-page retry tip, or hands the
 * error to ErrorHandler.
 */
package com.velbeno.gifshow.music.history;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.fragment.LoadingTipsPresenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.tips.Tips;
import com.velbeno.gifshow.tips.TipsType;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.retrofit.model.KwaiException;

public class HistoryTipsPresenter extends LoadingTipsPresenter {

    /**
     * Read on every showEmpty call, so a subclass that assigns it first changes the icon shown.
     */
    protected int emptyIconRes = R.drawable.tips_empty_nothing_black;

    public HistoryTipsPresenter(RecyclerFragment<?> recyclerFragment) {
        super(recyclerFragment);
    }

    @Override
    public void showEmpty() {
        Tips.hideTips(recyclerFragment.getRecyclerView(), new TipsType[]{TipsType.LOADING});
        View empty = Tips.showTips(recyclerFragment.getRecyclerView(), TipsType.EMPTY);
        ((TextView) empty.findViewById(R.id.description)).setText(R.string.have_not_use_anyting);
        ((ImageView) empty.findViewById(R.id.icon)).setImageResource(emptyIconRes);
    }

    @Override
    public final void showError(final boolean pullToRefresh, final Throwable e) {
        // A KwaiException with error code 13 is ignored. Any other Throwable is handled below.
        if (!(e instanceof KwaiException) || ((KwaiException) e).mErrorCode != 13) {
            String message = null;
            if (e instanceof KwaiException) {
                message = ((KwaiException) e).mErrorMessage;
            }

            // The retry page appears only for a pull-to-refresh failure while the adapter has no
            // items. Otherwise the list stays and the error goes to handleError.
            if (pullToRefresh && recyclerFragment.modelAdapter.isEmpty()) {

                View error = Tips.showTips(recyclerFragment.getRecyclerView(), TipsType.LOADING_FAILED);
                error.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recyclerFragment.retry();
                    }
                });
                // The server message replaces the layout's description only when non-empty. Errors
                // that are not KwaiException always keep the default text.
                if (!TextUtils.isEmpty(message)) {
                    ((TextView) error.findViewById(R.id.description)).setText(message);
                }
                ((ImageView) error.findViewById(R.id.icon)).setImageResource(R.drawable.tips_network_black);
                ErrorHandler.handleReloginError(e, error);
            } else {
                ErrorHandler.handleError(loadingView.getContext(), e);
            }
        }
    }
}
