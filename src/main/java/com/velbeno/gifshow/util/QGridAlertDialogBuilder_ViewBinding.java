/*
 * Binds and clears QGridAlertDialogBuilder's grid field. The constructor looks the grid up by id
 * in the given view and fails if it is missing or not a GridView. unbind() nulls the field once
 * and throws on a second call.
 */
package com.velbeno.gifshow.util;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public final class QGridAlertDialogBuilder_ViewBinding implements Unbinder {
  private QGridAlertDialogBuilder target;

  public QGridAlertDialogBuilder_ViewBinding(QGridAlertDialogBuilder target, View source) {
    this.target = target;

    target.mAlertDialogGrid = Utils.findRequiredViewAsType(source, AppResources.Id.alert_dialog_grid, "field 'mAlertDialogGrid'", GridView.class);
  }

  @Override
  public final void unbind() {
    QGridAlertDialogBuilder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlertDialogGrid = null;
  }
}
