/*
 * Fragment-hosted dialog showing an icon, a message and positive and negative buttons. A Builder
 * collects the content and hands it to a fresh instance through package fields. The fragment
 * lifecycle then applies it: onCreateDialog sets the style, onCreateView inflates the layout,
 * onViewCreated binds views and fills them, and onActivityCreated applies window animations. Each
 * button click dismisses the dialog and then notifies its listener, if one is set.
 */
package com.velbeno.gifshow.design.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velbeno.gifshow.design.DesignResources;

public class KwaiDesignIconDialog extends DialogFragment {
        /**
         * These content fields are package-private so the Builder can fill them; the view fields
         * below are package-private so the generated binding in this package can assign them.
         */
        CharSequence message;
        Drawable icon;
        CharSequence negativeText;
        CharSequence positiveText;
        ClickListener negativeListener;
        ClickListener positiveListener;
        int windowAnimations;
        @BindView(DesignResources.Id.icon_iv) ImageView mIconView;
        @BindView(DesignResources.Id.message_tv) TextView mMessageView;
        @BindView(DesignResources.Id.negative_btn) TextView mNegativeView;
        @BindView(DesignResources.Id.positive_btn) TextView mPositiveView;

        public interface ClickListener {
            /**
             * Called after the button is clicked.
             */
            public void onClick(KwaiDesignIconDialog dialog);
        }

        /**
         * Message, icon and windowAnimations are public fields set directly; button text and
         * listeners are set in pairs through the setter methods.
         */
        @SuppressWarnings("WeakerAccess")
        public static final class Builder {
            public final Context context;
            public CharSequence message;
            public Drawable icon;
            private CharSequence negativeText;
            private CharSequence positiveText;
            private ClickListener negativeListener;
            private ClickListener positiveListener;
            public int windowAnimations;

            public Builder(Context context) {
                this.context = context;
            }

            /**
             * Resolves the string right away with context.getText, so the Builder's context has to
             * be valid when this is called.
             */
            public final Builder setPositiveButton(@StringRes int textId, ClickListener listener) {
                positiveText = context.getText(textId);
                positiveListener = listener;
                return this;
            }

            public final Builder setNegativeButton(@StringRes int textId, ClickListener listener) {
                negativeText = context.getText(textId);
                negativeListener = listener;
                return this;
            }

            /**
             * Copies the current values into a new dialog, so later changes to the Builder do not
             * affect dialogs it already built.
             */
            public final KwaiDesignIconDialog build() {
                KwaiDesignIconDialog dialog = new KwaiDesignIconDialog();
                dialog.message = message;
                dialog.icon = icon;
                dialog.negativeText = negativeText;
                dialog.positiveText = positiveText;
                dialog.negativeListener = negativeListener;
                dialog.positiveListener = positiveListener;
                dialog.windowAnimations = windowAnimations;
                return dialog;
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // With cancelable false, neither the back key nor an outside touch dismisses the
            // dialog; only the buttons do.
            setCancelable(false);
            // setStyle must come before the super call, because the superclass builds the Dialog
            // with the theme stored here.
            setStyle(DialogFragment.STYLE_NO_TITLE, DesignResources.Style.Theme_Dialog_Translucent);
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Dialog dialog = getDialog();
            Window window = dialog == null ? null : dialog.getWindow();
            // A value of 0 leaves the theme's default window animations in place.
            if (window != null && windowAnimations != 0) {
                window.setWindowAnimations(windowAnimations);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment machinery adds the returned view to the
            // dialog itself.
            return inflater.inflate(DesignResources.Layout2.design_icon_dialog, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Binding must happen before the view fields are used below; the Unbinder returned by
            // bind is not kept.
            ButterKnife.bind(this, view);
            mMessageView.setText(message);
            mPositiveView.setText(positiveText);
            mNegativeView.setText(negativeText);
            mIconView.setImageDrawable(icon);
            // Runs only on the first layout pass, because the listener removes itself as soon as
            // it fires.
            mMessageView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public final void onGlobalLayout() {
                            mMessageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // 将最小行数固定为首次布局后的行数
                            mMessageView.setMinLines(mMessageView.getLineCount());
                            // Changing min lines after layout needs a new measure, so the parent
                            // is asked to lay out again.
                            mMessageView.getParent().requestLayout();
                        }
                    });
        }

        @OnClick(DesignResources.Id.positive_btn)
        void confirm(View view) {
            // The dialog is dismissed before the listener runs, so the listener sees an
            // already-dismissed dialog; a null listener just closes it.
            dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(KwaiDesignIconDialog.this);
            }
        }

        @OnClick(DesignResources.Id.negative_btn)
        void cancel() {
            dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(KwaiDesignIconDialog.this);
            }
        }
    }
