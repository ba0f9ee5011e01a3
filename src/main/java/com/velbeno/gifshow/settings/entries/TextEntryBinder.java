/*
 * Fills the standard settings row from a CheckUpgradeModel: icon, title, optional sub text and
 * description, and the divider, then attaches an optional click listener. ClickEntry uses it
 * alone, while AboutUsEntry and AccountSecurityEntry pair it with their own presenters.
 */
package com.velbeno.gifshow.settings.entries;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.settings.entry.SettingsContext;

public final class TextEntryBinder extends PresenterBase<CheckUpgradeModel> {
    private View.OnClickListener clickListener;

    public TextEntryBinder() {}
    public TextEntryBinder(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void bind(CheckUpgradeModel model, Object callbackObj) {
        super.bind(model, callbackObj);

        TextView text = (TextView) findViewById(R.id.entry_text);
        ImageView icon = (ImageView) findViewById(R.id.entry_icon);
        int drawableId = model.getIconRes();
        if (drawableId != 0) {
            icon.setImageResource(drawableId);
        } else {
            ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).rightMargin = 0;
            icon.setVisibility(View.INVISIBLE);
        }
        text.setText(model.getTitle());

        String subText = model.getSubText();
        if (TextUtils.isEmpty(subText)) {
            // INVISIBLE, not GONE, so the sub text keeps its space and the row layout does not
            // shift between entries.
            findViewById(R.id.entry_sub_text).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.entry_sub_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.entry_sub_text)).setText(subText);
        }

        if (TextUtils.isEmpty(model.description)) {
            findViewById(R.id.entry_desc_wrapper).setVisibility(View.GONE);
        } else {
            findViewById(R.id.entry_desc_wrapper).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.entry_desc)).setText(model.description);
        }

        final SettingsContext context = (SettingsContext) callbackObj;
        // callbackObj must be a SettingsContext; a divider is drawn only when dividerRes is
        // nonzero and the row is not last in its group.
        boolean lastItem = context.filter.isLastInGroup(model);
        if (model.dividerRes != 0 && !lastItem) {
            findViewById(R.id.entry_splitter).setBackgroundResource(model.dividerRes);
            findViewById(R.id.entry_splitter).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.entry_splitter).setVisibility(View.GONE);
        }
        // Without a listener, the row's click handler is left alone, so a companion presenter such
        // as AboutUsClickBinder can set its own.
        if (clickListener != null) {
            this.itemView.setOnClickListener(clickListener);
        }
    }
}
