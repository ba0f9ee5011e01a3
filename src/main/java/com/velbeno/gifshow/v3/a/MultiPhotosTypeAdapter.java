/*
 * Shows a list of string labels as tappable rows and turns a tap into a preview-tab choice. The
 * adapter inflates one item layout per row and gives each row a TypeViewHolder. That holder's
 * onBind writes the label into the row and installs a click handler, which reports to the
 * adapter's shared listener field.
 */
package com.velbeno.gifshow.v3.a;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.v3.EditorActivity;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;

public final class MultiPhotosTypeAdapter extends BaseRecyclerAdapter<String> {
    @Override
    protected final com.velbeno.gifshow.recycler.Presenter<String> createPresenter(int viewType) {
        return new TypeViewHolder();
    }

    @Override
    protected final View createItemView(ViewGroup parent, int viewType) {
        // The root view of this layout must be a TextView, because onBind casts the bound view to
        // one.
        return DisplayUtils.inflate(parent, AppResources.Layout2.item_multi_photos_type);
    }

    /**
     * May stay null; taps are then ignored.
     */
    public TypeSelectedListener listener;

    public final class TypeViewHolder extends Presenter {
        @Override
        protected final void onBind(Object model, Object callerContext) {
            final String s = (String) model;
            super.onBind(s, callerContext);
            ((TextView) this.view).setText(s);
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (MultiPhotosTypeAdapter.this.listener != null) {
                        // Labels are matched against localized strings when the row is clicked.
                        // The photos string gives ATLAS and the long-photo string gives
                        // LONGPICTURE. Any other label, whatever its text, gives VIDEO.
                        if (StringUtils.equals(s, TypeViewHolder.this.getString(AppResources.StringRes.photos))) {
                            MultiPhotosTypeAdapter.this.listener.onPreviewTabSelected(EditorActivity.PreviewTabInfo.ATLAS);
                        } else if (StringUtils.equals(s, TypeViewHolder.this.getString(AppResources.StringRes.long_photo))) {
                            MultiPhotosTypeAdapter.this.listener.onPreviewTabSelected(EditorActivity.PreviewTabInfo.LONGPICTURE);
                        } else {
                            MultiPhotosTypeAdapter.this.listener.onPreviewTabSelected(EditorActivity.PreviewTabInfo.VIDEO);
                        }
                    }
                }
            });
        }
    }

    public interface TypeSelectedListener {
        void onPreviewTabSelected(EditorActivity.PreviewTabInfo previewTabInfo);
    }
}
