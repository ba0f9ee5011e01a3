/*
 * Shows one row of the editors list: an icon and a label taken from an EditorItemModel.
 * ButterKnife binds the two views in onFinishInflate. MoreEditorsView then inflates or reuses the
 * row and calls setModel, which keeps the model for getModel.
 */
package com.velbeno.gifshow.v3.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.v3.EditorManager;

public class MoreEditorsItemView extends FrameLayout {
    @BindView(R.id.icon)
    ImageView mImageView;
    @BindView(R.id.signup_layout)
    TextView mTextView;
    EditorManager.EditorItemModel model;

    public MoreEditorsItemView(Context context) {
        super(context);
    }

    public MoreEditorsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreEditorsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MoreEditorsItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public EditorManager.EditorItemModel getModel() {
        return this.model;
    }

    public void setModel(EditorManager.EditorItemModel model) {
        // Must follow binding, because both views are null until then. The model's ids are used as
        // resource ids for the image and the text.
        this.model = model;
        this.mImageView.setImageResource(model.getIconId());
        this.mTextView.setText(model.getTextId());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }
}
