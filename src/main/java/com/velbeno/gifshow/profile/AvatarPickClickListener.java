/*
 * Opens the avatar source picker when the avatar is tapped. It records that the small-avatar toast
 * was shown, hides the edit guider, and lists gallery and then camera; the editor's own item
 * listener handles the pick.
 */
package com.velbeno.gifshow.profile;

import android.view.View;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.AlertListDialog;

import java.util.ArrayList;

final class AvatarPickClickListener implements View.OnClickListener {
    final UserInfoEditFragment.AvatarEditor editor;

    AvatarPickClickListener(UserInfoEditFragment.AvatarEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        PreferenceStore.markSmallAvatarToastedOnOthers();
        // 8 is View.GONE, so the guider is removed from the layout and not just made invisible.
        this.editor.findView(AppResources.Id.edit_guider).setVisibility(8);
        ArrayList<AlertListDialog.ListItem> items = new ArrayList<>();
        AlertListDialog dialog = new AlertListDialog(this.editor.fragment.getActivity());
        items.add(new AlertListDialog.ListItem(AppResources.StringRes.from_gallery));
        items.add(new AlertListDialog.ListItem(AppResources.StringRes.from_camera));
        dialog.addItems(items);
        dialog.itemClickListener = this.editor.itemClickListener;
        dialog.build();
    }
}
