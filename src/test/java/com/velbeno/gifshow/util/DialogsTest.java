package com.velbeno.gifshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.widget.DialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A list dialog shows its choices and reports the one clicked, then closes. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

  @Test
  public void listDialogShowsChoicesAndReportsTheClickedOne() {
    GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class).setup().get();
    final List<Integer> clicked = new ArrayList<>();
    Dialog dialog = Dialogs.createListDialog(
        new int[] {AppResources.StringRes.copy, AppResources.StringRes.resend}, activity,
        (d, which) -> clicked.add(which));
    ShadowLooper.idleMainLooper();

    assertTrue(dialog.isShowing());
    ListView list = dialog.findViewById(AppResources.Id.alert_dialog_list);
    assertEquals(2, list.getChildCount());
    TextView second = list.getChildAt(1).findViewById(AppResources.Id.qlist_alert_dialog_item_text);
    assertEquals(activity.getString(AppResources.StringRes.resend), second.getText().toString());
    list.performItemClick(list.getChildAt(1), 1, 1);
    assertEquals(1, clicked.size());
    assertEquals(AppResources.StringRes.resend, (int) clicked.get(0));
    assertFalse(dialog.isShowing());
  }

  @Test
  public void warningDialogWithoutNegativeHasOneRedButton() {
    GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class).setup().get();
    final List<Integer> clicked = new ArrayList<>();
    DialogBuilder dialog = Dialogs.createDialog(activity, "Remove", "Sure?", AppResources.StringRes.ok_for_delete,
        -1, DialogBuilder.STYLE_WARNING, (d, which) -> clicked.add(which));
    ShadowLooper.idleMainLooper();

    assertTrue(dialog.isShowing());
    Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    assertTrue(negative == null || negative.getVisibility() != View.VISIBLE);
    Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    assertEquals(activity.getString(AppResources.StringRes.ok_for_delete), positive.getText().toString());
    assertEquals(0xFFE53935, positive.getCurrentTextColor());
    positive.performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicked.get(0));
    assertFalse(dialog.isShowing());
  }
}
