/*
 * Any touch on the attached view removes the edit guider from the layout. Returning false leaves
 * the event unconsumed, so the view's normal touch handling continues.
 */
package com.velbeno.gifshow.profile;

import android.view.MotionEvent;
import android.view.View;

import com.velbeno.gifshow.AppResources;

final class EditGuiderTouchListener implements View.OnTouchListener {
    final UserInfoEditFragment.AvatarEditor editor;

    EditGuiderTouchListener(UserInfoEditFragment.AvatarEditor editor) {
        this.editor = editor;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.editor.findView(AppResources.Id.edit_guider).setVisibility(8);
        return false;
    }
}
