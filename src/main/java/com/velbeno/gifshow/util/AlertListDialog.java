/*
 * Builds and shows a full-width list dialog anchored to the bottom of the screen. Callers set a
 * title, add ListItem rows and listeners through chained setters, then call build, which inflates
 * the layout, wires the title, cancel row and list adapter, and shows the dialog. Row clicks
 * report the item's text resource id when it has one, otherwise the row position, through one
 * DialogInterface.OnClickListener. The cancel row falls back to that same listener with the cancel
 * string id. When an attached QPhoto is marked forbidden, the visibility_all row is drawn faded
 * and cannot be clicked.
 */
package com.velbeno.gifshow.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.GooglePlayIgnoreFeature;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.adapter.ListBaseAdapter;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.utility.AnimationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AlertListDialog {
    public CharSequence title;
    /**
     * Receives row clicks, and also cancel-row clicks when cancelListener is null; the which
     * argument is either a resource id or a row position, as chosen in build.
     */
    public DialogInterface.OnClickListener itemClickListener;
    /**
     * When non-null and its entity is forbidden, rows whose itemId is visibility_all are faded and
     * disabled.
     */
    public QPhoto photo;
    /**
     * Runs for the cancel row and also for back press or outside-touch cancellation, since build
     * registers it on the dialog as well.
     */
    public DialogInterface.OnCancelListener cancelListener;
    Context context;
    private float titleTextSize;
    private int titleTextColor;
    /**
     * Read as left, top, right, bottom, so when set it must hold at least four values.
     */
    private int[] titlePadding;
    private View.OnClickListener titleClickListener;
    public List<ListItem> items = new ArrayList<>();
    /**
     * Only build reads this; when false the cancel row is hidden.
     */
    private boolean cancelButtonVisible = true;

    public AlertListDialog(Context context) {
        this.context = context;
    }

    public final AlertListDialog setTitleRes(int titleRes) {
        this.title = this.context.getString(titleRes);
        return this;
    }

    public final AlertListDialog setTitleStyle(float textSize, int textColor, int[] padding) {
        this.titleTextSize = textSize;
        this.titleTextColor = textColor;
        this.titlePadding = padding;
        return this;
    }

    public final AlertListDialog addItem(ListItem item) {
        this.items.add(item);
        return this;
    }

    /**
     * Each id becomes a ListItem with the default link color, and the id also becomes its itemId;
     * for example, ids {a, b} add two rows that report a and b on click.
     */
    public final AlertListDialog addItemsByIds(int[] itemIds) {
        int i = 0;
        while (i < itemIds.length) {
            this.items.add(new ListItem(itemIds[i]));
            i++;
        }
        return this;
    }

    public final AlertListDialog addItems(Collection<ListItem> items2) {
        this.items.addAll(items2);
        return this;
    }

    /**
     * Each call makes a new Dialog from the current fields, so setters called afterwards do not
     * change a dialog that is already shown.
     */
    public final Dialog build() {
        View view = LayoutInflater.from(this.context).inflate(AppResources.Layout.qlist_alert_dialog, null);
        View cancelTV = view.findViewById(AppResources.Id.alert_dialog_cancle_tv);
        Dialog dialog = new Dialog(this.context, AppResources.Style.Theme_ListAlertDialog);
        dialog.setContentView(view);
        TextView titleTV = (TextView) view.findViewById(AppResources.Id.alert_dialog_title_tv);
        ListView listView = (ListView) view.findViewById(AppResources.Id.alert_dialog_list);
        // This feature switch removes the list dividers entirely, both the drawable and the
        // height.
        if (GooglePlayIgnoreFeature.LIST_DIALOG_DIVIDER.isIgnore()) {
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }
        // A null or empty title hides both the title view and its divider. A zero size, zero color
        // or null padding keeps the layout's default for that property.
        if (TextUtils.isEmpty(this.title)) {
            titleTV.setVisibility(View.GONE);
            view.findViewById(AppResources.Id.alert_dialog_title_divider).setVisibility(View.GONE);
        } else {
            titleTV.setText(this.title);
            if (this.titleTextSize != 0.0f) {
                titleTV.setTextSize(this.titleTextSize);
            }
            if (this.titleTextColor != 0) {
                titleTV.setTextColor(this.titleTextColor);
            }
            if (this.titlePadding != null) {
                titleTV.setPadding(this.titlePadding[0], this.titlePadding[1], this.titlePadding[2], this.titlePadding[3]);
            }
        }
        titleTV.setOnClickListener(this.titleClickListener);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Dismissing does not call the dialog's OnCancelListener, so the cancel row calls
                // cancelListener itself; with neither listener set, it only closes the dialog.
                dialog.dismiss();
                if (AlertListDialog.this.cancelListener != null) {
                    AlertListDialog.this.cancelListener.onCancel(dialog);
                } else if (AlertListDialog.this.itemClickListener != null) {
                    AlertListDialog.this.itemClickListener.onClick(dialog, AppResources.StringRes.cancel);
                }
            }
        });
        if (!this.cancelButtonVisible) {
            cancelTV.setVisibility(View.GONE);
        }
        // With no items, no adapter is set and the list stays empty, while the title and cancel
        // row still show.
        if (this.items != null && this.items.size() > 0) {
            listView.setAdapter(new ListBaseAdapter<ListItem>(this.items) {
                public final long getItemId(int position) {
                    return (long) position;
                }

                public final View getView(int position, View contentView, ViewGroup parent) {
                    ListItem item = getItem(position);
                    View itemView = contentView;
                    // Row views are recycled, so the text, color, drawable and button are set on
                    // every call, not only when a row is inflated.
                    if (contentView == null) {
                        itemView = LayoutInflater.from(AlertListDialog.this.context).inflate(AppResources.Layout.qlist_alert_dialog_item, parent, false);
                    }
                    if (item != null) {
                        TextView textView = (TextView) itemView.findViewById(AppResources.Id.qlist_alert_dialog_item_text);
                        textView.setText(item.text);
                        textView.setTextColor(item.textColor);
                        // drawableRes is drawn at the right end of the text; 0 means no drawable.
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.drawableRes, 0);
                        Button button = (Button) itemView.findViewById(AppResources.Id.qlist_alert_dialog_item_btn);
                        // The action button shows only for items built with a non-empty button
                        // text.
                        if (!TextUtils.isEmpty(item.buttonText)) {
                            button.setText(item.buttonText);
                            button.setVisibility(View.VISIBLE);
                        } else {
                            button.setVisibility(View.GONE);
                        }
                        if (!(AlertListDialog.this.photo == null || !AlertListDialog.this.photo.entity.forbidden || item.itemId != AppResources.StringRes.visibility_all)) {
                            textView.setAlpha(0.4f);
                        }
                    }
                    return itemView;
                }

                // Disables the visibility_all row for a forbidden photo; every other row uses the
                // base adapter's answer.
                public final boolean isEnabled(int position) {
                    boolean enabled;
                    if (AlertListDialog.this.photo == null || !AlertListDialog.this.photo.entity.forbidden) {
                        enabled = true;
                    } else if (((ListItem) getItem(position)).itemId == AppResources.StringRes.visibility_all) {
                        enabled = false;
                    } else {
                        enabled = true;
                    }
                    if (enabled) {
                        return super.isEnabled(position);
                    }
                    return false;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (AlertListDialog.this.itemClickListener != null) {
                        // Items from addItemsByIds or the int constructors report their positive
                        // text resource id. Items from the CharSequence constructor keep itemId
                        // -1, so the row position is passed instead; for example, the third row
                        // reports 2.
                        int itemID = AlertListDialog.this.items.get(position).itemId;
                        DialogInterface.OnClickListener onClickListener = AlertListDialog.this.itemClickListener;
                        if (itemID > 0) {
                            position = itemID;
                        }
                        onClickListener.onClick(dialog, position);
                    }
                    // The dialog is dismissed even when no listener is set, so every click on an
                    // enabled row closes it.
                    dialog.dismiss();
                }
            });
        }
        AnimationUtil.animateIn(view, cancelTV);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(AppResources.Style.Theme_SlideOut);
            WindowManager.LayoutParams attr = window.getAttributes();
            // A width of -1 is MATCH_PARENT and gravity 81 is Gravity.BOTTOM |
            // Gravity.CENTER_HORIZONTAL, giving a full-width sheet at the bottom; the slide-out
            // animation style is set first.
            attr.width = -1;
            attr.horizontalMargin = 0.0f;
            attr.gravity = 81;
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Back press and outside touch cancel the dialog and reach cancelListener through this
        // registration.
        dialog.setOnCancelListener(this.cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * One row of the dialog: its text, text color, optional right drawable, optional action-button
     * text, and the itemId it reports on click.
     */
    public static final class ListItem {
        /**
         * Resolved once, when the class loads, so MainApplication must already hold its instance
         * before the first ListItem is created.
         */
        private static int defaultTextColor = MainApplication.getInstance().getResources().getColor(AppResources.ColorRes.default_link_color);
        int drawableRes;
        CharSequence text = null;
        CharSequence buttonText = null;
        /**
         * -1 marks an item with no text resource id; build then reports the row position instead.
         */
        public int itemId = -1;
        int textColor;

        public ListItem(int textResId) {
            this(textResId, AppResources.ColorRes.default_link_color);
        }

        /**
         * A textResId of 0 or less leaves text null and itemId at -1. A textColorId of 0 or less
         * uses the default link color.
         */
        public ListItem(int textResId, int textColorId) {
            Context context = MainApplication.getInstance();
            if (textResId > 0) {
                this.text = context.getText(textResId);
                this.itemId = textResId;
            }
            if (textColorId > 0) {
                this.textColor = context.getResources().getColor(textColorId);
            } else {
                this.textColor = defaultTextColor;
            }
        }

        public ListItem(CharSequence itemText, CharSequence itemActionButtonText) {
            this.text = itemText;
            this.buttonText = itemActionButtonText;
            this.textColor = defaultTextColor;
        }
    }
}
