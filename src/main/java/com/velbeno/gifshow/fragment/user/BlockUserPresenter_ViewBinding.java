/*
 * Connects a BlockUserPresenter to its row layout. It fills the avatar, name, badge and toggle
 * fields and routes clicks on the toggle and on the row root to onBlockUserClick and onItemClick.
 * The two clicked views are kept so unbind can detach their listeners as well as null the
 * presenter's fields; a second unbind throws.
 */
package com.velbeno.gifshow.fragment.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;

public class BlockUserPresenter_ViewBinding implements Unbinder {
    private View blockToggleView;
    private BlockUserPresenter presenter;
    private View itemRootView;

    public BlockUserPresenter_ViewBinding(final BlockUserPresenter presenter, View source) {
        this.presenter = presenter;
        presenter.mAvatarView = Utils.findRequiredViewAsType(source, AppResources.Id.avatar, "field 'mAvatarView'", KwaiImageView.class);
        presenter.mNameView = Utils.findRequiredViewAsType(source, AppResources.Id.name, "field 'mNameView'", TextView.class);
        presenter.mVipBadgeView = Utils.findRequiredViewAsType(source, AppResources.Id.vip_badge, "field 'mVipBadgeView'", ImageView.class);
        // The toggle is first fetched as a plain View, which is kept for its listener, and then
        // cast for the field; castView fails if that view is not a ToggleButton.
        View view = Utils.findRequiredView(source, AppResources.Id.toggle_blockuser, "field 'toggleBlackListView' and method 'onBlockUserClick'");
        presenter.toggleBlackListView = Utils.castView(view, AppResources.Id.toggle_blockuser, "field 'toggleBlackListView'", ToggleButton.class);
        this.blockToggleView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession after an accepted
        // one, so a double tap does not send two block requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                presenter.onBlockUserClick(v);
            }
        });
        view = Utils.findRequiredView(source, AppResources.Id.item_root, "method 'onItemClick'");
        this.itemRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                presenter.onItemClick();
            }
        });
    }

    @Override
    public void unbind() {
        BlockUserPresenter presenter = this.presenter;
        if (presenter == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.presenter = null;
        presenter.mAvatarView = null;
        presenter.mNameView = null;
        presenter.mVipBadgeView = null;
        presenter.toggleBlackListView = null;
        // Listeners are removed before the references are dropped; otherwise the views would still
        // call into a presenter whose fields are null.
        this.blockToggleView.setOnClickListener(null);
        this.blockToggleView = null;
        this.itemRootView.setOnClickListener(null);
        this.itemRootView = null;
    }
}
