/*
 * Builds and shows a dialog that lists caller-supplied items in a grid anchored to the bottom of
 * the screen. ItemAdapter renders each Integer[] item as a text resource, a text colour resource
 * and a top drawable. Callers set adapter, numColumns and itemClickListener, then call create().
 * create() inflates the layout, binds the grid through ButterKnife and shows the dialog. Any item
 * click is forwarded to the listener and then dismisses the dialog.
 */
package com.velbeno.gifshow.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.adapter.ListBaseAdapter;

/**
 * 一个基于grid样式的alert dialog实现，用于图标+文案列表的展示
 */
public final class QGridAlertDialogBuilder {

    /**
     * Item layout: index 0 is a string resource, 1 a colour resource, 2 a top drawable. Missing or
     * non-positive entries are skipped, so {text, 0, icon} sets text and icon but keeps the
     * layout's colour.
     */
    public static final class ItemAdapter extends ListBaseAdapter<Integer[]> {
        private Context context;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            Integer[] item = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(AppResources.Layout2.qgrid_alert_dialog_item, parent, false);
            }
            if (item != null) {
                TextView vText = (TextView) convertView.findViewById(AppResources.Id.qgrid_alert_dialog_item_text);
                if (item.length > 0 && item[0] > 0) {
                    vText.setText(item[0]);
                }
                if (item.length >= 2 && item[1] > 0) {
                    vText.setTextColor(context.getResources().getColor(item[1]));
                }
                if (item.length >= 3 && item[2] > 0) {
                    vText.setCompoundDrawablesWithIntrinsicBounds(0, item[2], 0, 0);
                }
            }
            return convertView;
        }
    }

    private Context context;
    public ListAdapter adapter;
    /**
     * Columns given to the grid in create(); only values set before create() take effect.
     */
    public int numColumns = 3;
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * Filled by ButterKnife.bind in create(); null until then.
     */
    @BindView(R.id.download_icon)
    GridView mAlertDialogGrid;

    public QGridAlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * 创建一个基于 grid view 的列表，支持多列
     */
    public final Dialog create() {
        View contentView = LayoutInflater.from(context).inflate(AppResources.Layout2.qgrid_alert_dialog, null);
        // Must run before the grid is used below, since it assigns mAlertDialogGrid from
        // contentView.
        ButterKnife.bind(this, contentView);

        final Dialog dialog = new Dialog(context, AppResources.Style.Theme_ListAlertDialog);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        // The cancel text in the layout simply dismisses the dialog.
        contentView.findViewById(AppResources.Id.alert_dialog_cancle_tv).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        mAlertDialogGrid.setNumColumns(numColumns);
        mAlertDialogGrid.setAdapter(adapter);
        // The dialog is dismissed after every item click, whether or not a listener is set.
        mAlertDialogGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                dialog.dismiss();
            }
        });
        // Sets a slide animation and edits the window attributes for full width, no horizontal
        // margin and bottom-centre gravity.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(AppResources.Style.Theme_Slide);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = 0;
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // create() shows the dialog itself; the returned Dialog lets the caller dismiss it later.
        dialog.show();
        return dialog;
    }
}
