/*
 * Fills the two view fields of a BlockAdminPresenter from a source view and clears them on unbind;
 * ButterKnife.bind in the presenter creates this object, and unbind may run only once per binding.
 */
package com.velbeno.gifshow.fragment.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class BlockAdminPresenter_ViewBinding implements Unbinder {
    private BlockAdminPresenter presenter;

    public BlockAdminPresenter_ViewBinding(BlockAdminPresenter presenter, View source) {
        this.presenter = presenter;
        // findRequiredView fails at once if the source lacks the id, instead of leaving the field
        // null.
        presenter.mAdminOperateDateView = Utils.findRequiredView(source, AppResources.Id.admin_operate_date, "field 'mAdminOperateDateView'");
        presenter.mAdminOperatePromptView = Utils.findRequiredView(source, AppResources.Id.admin_operate_prompt, "field 'mAdminOperatePromptView'");
    }

    @Override
    public void unbind() {
        BlockAdminPresenter presenter = this.presenter;
        if (presenter == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.presenter = null;
        presenter.mAdminOperateDateView = null;
        presenter.mAdminOperatePromptView = null;
    }
}
