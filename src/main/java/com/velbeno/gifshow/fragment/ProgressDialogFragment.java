package com.velbeno.gifshow.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.utility.Log;

import java.lang.ref.WeakReference;

/**
 * Progress or loading dialog. Title, progress and touch-outside settings may be given before the
 * dialog or view exist. They are kept in fields and applied when those are created.
 */
public final class ProgressDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView labelView;
    ProgressBar progressBar;
    private CharSequence title;
    private int titleRes;
    private boolean canceledOnTouchOutside;
    private int maxProgress;
    public DialogInterface.OnDismissListener onDismissListener;
    private boolean dismissed;
    private Dialog dialog;
    private int progress;
    private WeakReference<DialogInterface.OnCancelListener> cancelListener;

    public ProgressDialogFragment() {
        setCancelable(true);
    }

    /**
     * Clears titleRes, because onCreateView uses the resource whenever it is non-zero. Errors
     * while updating a live label are logged, not thrown.
     */
    public final ProgressDialogFragment setTitle(CharSequence title) {
        this.title = title;
        this.titleRes = 0;
        try {
            if (this.labelView != null) {
                this.labelView.setText(this.title);
            }
        } catch (Throwable e) {
            Log.e("@", "Fail to set title s", e);
        }
        return this;
    }

    /**
     * Clears the text title. An id of 0 leaves no title, so the label is hidden when the view is
     * created.
     */
    public final ProgressDialogFragment setTitle(int titleId) {
        this.title = null;
        this.titleRes = titleId;
        try {
            if (this.labelView != null) {
                this.labelView.setText(this.titleRes);
            }
        } catch (Throwable e) {
            Log.e("@", "Fail to set title r", e);
        }
        return this;
    }

    /**
     * Only read in onCreateView, so call this before the view exists and use updateProgress
     * afterwards. A max of 0 or less selects the indeterminate loading layout.
     */
    public final ProgressDialogFragment setProgress(int current, int max) {
        this.progress = current;
        this.maxProgress = max;
        return this;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super builds the dialog, so it applies to this dialog.
        setStyle(1, AppResources.Style.Theme_Dialog_Progress);
        this.dialog = super.onCreateDialog(savedInstanceState);
        // Applies a value set before the dialog existed. setCanceledOnTouchOutside keeps it in
        // step afterwards.
        this.dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        return this.dialog;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // dismiss() may have run before the dialog was shown. Dismissing again here keeps it from
        // staying on screen.
        if (this.dismissed) {
            dismiss();
            return;
        }
        if (!(getDialog() == null || getDialog().getWindow() == null)) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // A dim amount of zero leaves the content behind the dialog undimmed.
            params.dimAmount = 0.0f;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.onDismissListener != null) {
            this.onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // For example, setProgress(3, 10) gives a bar at 3 of 10, while setProgress(3, 0) gives
        // the plain loading view.
        if (this.maxProgress > 0) {
            view = inflater.inflate(AppResources.Layout2.progress_dialog, container, false);
            this.progressBar = (ProgressBar) view.findViewById(AppResources.Id.progress);
            this.progressBar.setMax(this.maxProgress);
            this.progressBar.setSecondaryProgress(this.maxProgress);
            this.progressBar.setProgress(this.progress);
            // In the progress layout, touch-outside follows isCancelable() and overrides the value
            // applied in onCreateDialog.
            getDialog().setCanceledOnTouchOutside(isCancelable());
        } else {
            view = inflater.inflate(AppResources.Layout2.loading_dialog, container, false);
            this.progressBar = (ProgressBar) view.findViewById(AppResources.Id.progress);
        }
        this.labelView = (TextView) view.findViewById(AppResources.Id.label);
        if (this.titleRes == 0) {
            this.labelView.setText(this.title);
        } else {
            this.labelView.setText(this.titleRes);
        }
        // The label is hidden only when there is neither text nor a resource.
        if (TextUtils.isEmpty(this.title) && this.titleRes == 0) {
            this.labelView.setVisibility(8);
        }
        return view;
    }

    /**
     * Callable from any thread. It does nothing before the view exists, after onDestroyView, or
     * while the bar has no handler.
     */
    public final void updateProgress(int current, int max) {
        if (this.progressBar != null) {
            try {
                Handler handler = this.progressBar.getHandler();
                if (handler != null) {
                    // On the bar's own thread the update is applied directly, since views may only
                    // be touched from that thread.
                    if (Thread.currentThread().getId() == handler.getLooper().getThread().getId()) {
                        this.progressBar.setMax(max);
                        this.progressBar.setProgress(current);
                        return;
                    }
                    // Not on the progress bar's thread: hand the update over to it
                    this.progressBar.post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                // Checked again because onDestroyView may clear the field before
                                // the posted runnable runs.
                                if (ProgressDialogFragment.this.progressBar != null) {
                                    ProgressDialogFragment.this.progressBar.setMax(max);
                                    ProgressDialogFragment.this.progressBar.setProgress(current);
                                }
                            } catch (Throwable e) {
                                Log.e("@", "Fail update progress", e);
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                Log.e("@", "Fail update progress 2", e);
            }
        }
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
            // Fall back to cancelling the dialog directly
            try {
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                getDialog().cancel();
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
            if (this.c_3 != null) {
                this.c_3.remove(this);
            }
        }
        // Set even when super.dismiss() threw, so a later onStart dismisses again.
        this.dismissed = true;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so that updateProgress stops touching a destroyed view.
        this.progressBar = null;
    }

    public final void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        // Held weakly so the fragment does not keep the listener alive. A collected listener is
        // simply not called.
        this.cancelListener = cancelListener == null ? null : new WeakReference<>(cancelListener);
    }

    @Override
    public final void onClick(View v) {
        // Only the cancel button reacts. Cancelling goes through onCancel and so reaches the
        // registered listener.
        if (!isDetached() && v != null && v.getId() == AppResources.Id.cancel_button) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        DialogInterface.OnCancelListener listener = this.cancelListener == null ? null : this.cancelListener.get();
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }

    /**
     * Stores the value for onCreateDialog and applies it at once if the dialog already exists.
     */
    public final void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (this.dialog != null) {
            this.dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        }
    }
}
