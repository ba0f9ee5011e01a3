/*
 * Shows friends as rows and tracks which users are picked. selectedUsers is shared by every row
 * presenter and is also read by the activity's done button. Each bind draws the check state,
 * latest-used label, avatar, name and badge, then looks up the action bar's right button to sync
 * its enabled state. onItemClick toggles a user, and in single-select mode it returns the choice
 * at once and finishes the host.
 */
package com.velbeno.gifshow.users;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.utility.ViewUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;

public final class SelectFriendsAdapter extends BaseRecyclerAdapter<QUser> {

  /**
   * LinkedHashSet keeps the order of picking, so toJsonArray lists users in that order; contains
   * and remove depend on QUser equality.
   */
  final Set<QUser> selectedUsers = new LinkedHashSet<QUser>();
  final boolean multiSelect;

  public SelectFriendsAdapter(boolean multiSelect) {
    this.multiSelect = multiSelect;
  }

  @Override
  protected final View createItemView(final ViewGroup parent, final int type) {
    return ViewUtils.inflate(parent, AppResources.Layout2.list_item_select_friend);
  }

  @Override
  protected final Presenter<QUser> createPresenter(final int type) {
    return new SelectFriendsPresenter();
  }

  class SelectFriendsPresenter extends Presenter<QUser> {

    @BindView(com.kwai.intl.R.id.admin_operate_date)
    CheckBox mCheckedView;
    @BindView(com.kwai.intl.R.id.admin_operate_prompt)
    TextView mLatestUsedView;
    @BindView(com.kwai.intl.R.id.largeLabel)
    KwaiImageView mAvatarView;
    @BindView(com.kwai.intl.R.id.op_layout)
    TextView mNameView;
    @BindView(com.kwai.intl.R.id.irb_radioButton)
    ImageView mVipBadgeView;

    View doneButton;

    @Override
    protected final void onBind(QUser user, Object extra) {
      super.onBind(user, extra);
      // INVISIBLE rather than GONE keeps the checkbox's space, so rows line up the same way in
      // both modes.
      mCheckedView.setVisibility(multiSelect ? View.VISIBLE : View.INVISIBLE);
      mCheckedView.setChecked(selectedUsers.contains(user));
      // A ratio above zero shows the latest-used label.
      mLatestUsedView.setVisibility(user.ratio > 0 ? View.VISIBLE : View.GONE);
      mAvatarView.bindAvatar(user, HeadImageSize.MIDDLE);
      mNameView.setText(user.getUserName());
      // The badge shows only for liveEnabled users, with the blue icon when the user is also
      // verified.
      mVipBadgeView.setVisibility(user.liveEnabled ? View.VISIBLE : View.GONE);
      if (user.liveEnabled) {
        mVipBadgeView.setVisibility(View.VISIBLE);
        if (user.isVerified()) {
          mVipBadgeView.setImageResource(AppResources.Drawable2.profile_ico_small_v_blue_normal);
        } else {
          mVipBadgeView.setImageResource(AppResources.Drawable2.profile_ico_small_v_normal);
        }
      } else {
        mVipBadgeView.setVisibility(View.GONE);
      }

      // The button is fetched on every bind, so doneButton stays null until the first bind;
      // updateDoneButton depends on that.
      KwaiActionBar actionBar = (KwaiActionBar) getHostActivity().findViewById(
          AppResources.Id.title_root);
      doneButton = actionBar.getRightButton();
      updateDoneButton();
    }

    @Override
    protected final void onCreate() {
      super.onCreate();
      ButterKnife.bind(this, itemView);
    }

    @OnClick(com.kwai.intl.R.id.item_root)
    void onItemClick() {
      // Tapping a selected row deselects it in either mode. Example: in multi-select, tapping A,
      // then B, then A leaves {B}, and done stays enabled.
      if (selectedUsers.contains(model)) {
        selectedUsers.remove(model);
        mCheckedView.setChecked(false);

      } else {
        selectedUsers.add(model);
        if (multiSelect) {
          mCheckedView.setChecked(true);
        } else {
          // Single selection returns the chosen user right away.
          if (selectedUsers.size() != 0) {
            // Produces the same RESULTDATA JSON array format as the activity's done button.
            try {
              Intent intent = new Intent();
              intent.putExtra("RESULTDATA", QUser.toJsonArray(selectedUsers));
              getHostActivity().setResult(Activity.RESULT_OK, intent);
            } catch (JSONException e) {
              e.printStackTrace();
              getHostActivity().setResult(Activity.RESULT_CANCELED);
            }
          } else {
            getHostActivity().setResult(Activity.RESULT_CANCELED);
          }
          getHostActivity().finish();
        }
      }
      // In single-select this call changes nothing, since updateDoneButton only acts when
      // multiSelect is set.
      updateDoneButton();
    }

    private void updateDoneButton() {
      if (multiSelect) {
        // Done is enabled for one or more selected users and disabled at zero.
        if (selectedUsers.size() > 0) {
          doneButton.setEnabled(true);
        } else {
          doneButton.setEnabled(false);
        }
      }
    }
  }
}
