/*
 * Shows share platforms as a four-column grid of icon check boxes with labels, and reports
 * selection changes to an optional listener. onCreateView inflates a RecyclerView and gives it a
 * GridLayoutManager and the adapter. The adapter makes one presenter per row. Each presenter binds
 * an item's icon, selected state and text, and turns taps on the row into check-box toggles. Row
 * taps write the new state back into the SharePlatformGridItem, so the items carry the current
 * choices.
 */
package com.velbeno.gifshow.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.share.misc.SharePlatformGridItem;
import com.velbeno.utility.DisplayUtils;

public final class PublishSharePlatformGridFragment extends Fragment {
    public SharePlatformAdapter adapter = new SharePlatformAdapter();
    public RecyclerView recyclerView;
    /**
     * May stay null; presenters check it before notifying.
     */
    public SharePlatformListener shareListener;

    public interface SharePlatformListener {
        void onSharePlatformChecked(SharePlatformGridItem sharePlatformGridItem, boolean checked);
    }

    class SharePlatformPresenter extends Presenter<SharePlatformGridItem> {
        @BindView(com.kwai.intl.R.id.close_dialog)
        CheckBox mShareCheckView;
        @BindView(com.kwai.intl.R.id.dialog_title)
        TextView mShareTextView;

        SharePlatformPresenter() {
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            ButterKnife.bind(this, this.view);
        }

        @Override
        protected final void bind(SharePlatformGridItem sharePlatformGridItem, Object callerContext) {
            super.bind(sharePlatformGridItem, callerContext);
            // The platform icon is drawn as the check box background, so the image itself acts as
            // the toggle.
            this.mShareCheckView.setBackgroundResource(sharePlatformGridItem.mIconId);
            // When the presenter's model is already this item, the state set here equals
            // mSelected, so the check handler's comparison stops this call from notifying the
            // listener.
            this.mShareCheckView.setChecked(sharePlatformGridItem.mSelected);
            this.mShareTextView.setText(sharePlatformGridItem.mText);
        }

        @OnClick({2131689929})
        void onItemClick() {
            // Toggling the box fires the check listener before the item's state is updated.
            this.mShareCheckView.setChecked(!this.mShareCheckView.isChecked());
            ((SharePlatformGridItem) this.model).mSelected = this.mShareCheckView.isChecked();
        }

        @OnCheckedChanged({2131690036})
        void onSharePlatformCheckChanged(CompoundButton compoundButton, boolean checked) {
            // Notifies only when a listener is set and the new state differs from the stored
            // mSelected. For example, in onItemClick with mSelected false, toggling to true
            // differs, so the listener gets (item, true) before mSelected becomes true.
            if (checked != ((SharePlatformGridItem) this.model).mSelected && PublishSharePlatformGridFragment.this.shareListener != null) {
                PublishSharePlatformGridFragment.this.shareListener.onSharePlatformChecked((SharePlatformGridItem) this.model, checked);
            }
        }
    }

    public final class SharePlatformAdapter extends BaseRecyclerAdapter<SharePlatformGridItem> {
        SharePlatformAdapter() {
        }

        @Override
        protected final View createItemView(ViewGroup viewGroup, int i) {
            return DisplayUtils.inflate(viewGroup.getContext(), AppResources.layout.share_platforms_item);
        }

        @Override
        protected final Presenter<SharePlatformGridItem> createPresenter(int i) {
            return new SharePlatformPresenter();
        }

        @Override
        public final long getItemId(int i) {
            // A row's id is its position, so the id attached to an item changes whenever rows
            // shift.
            return i;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.recyclerView = (RecyclerView) layoutInflater.inflate(AppResources.layout.publish_paltforms_grid, viewGroup, false);
        // Span count 4, so six platforms fill one row of four and a second row of two.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        this.recyclerView.setAdapter(this.adapter);
        return this.recyclerView;
    }
}
