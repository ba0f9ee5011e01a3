package com.velbeno.gifshow.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.widget.KwaiActionBar;

public class MessagesFragment_ViewBinding implements Unbinder {
    private MessagesFragment target;
    private View editorHolder;

    public MessagesFragment_ViewBinding(final MessagesFragment target, View source) {
        this.target = target;
        target.mEditorHolderView = Utils.findRequiredViewAsType(source, AppResources.Id.editor_holder_text, "field 'mEditorHolderView'", TextView.class);
        target.mPermissionDenyPromptView = Utils.findRequiredView(source, AppResources.Id.permission_deny_prompt_tv, "field 'mPermissionDenyPromptView'");
        target.mActionBar = Utils.findRequiredViewAsType(source, AppResources.Id.title_root, "field 'mActionBar'", KwaiActionBar.class);
        this.editorHolder = Utils.findRequiredView(source, AppResources.Id.editor_holder, "method 'onEditHolder'");
        this.editorHolder.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onEditHolder();
            }
        });
    }

    @Override
    public void unbind() {
        MessagesFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mEditorHolderView = null;
        target.mPermissionDenyPromptView = null;
        target.mActionBar = null;
        this.editorHolder.setOnClickListener(null);
        this.editorHolder = null;
    }
}
