/*
 * Static helpers that build and show app dialogs, plus ProgressTask, an AsyncTask base that shows
 * a ProgressDialogFragment while it runs. The createDialog overloads narrow step by step to the
 * eight-argument version, which assembles a Builder and shows it through build().
 * showLowSpaceWarning keeps a single low-space dialog in the shared spaceDialog field, and its
 * cleanup button starts CleanupTask. ProgressTask creates its dialog in onPreExecute, receives
 * progress from setProgress and drops the dialog when the task finishes or is cancelled.
 */
package com.velbeno.gifshow.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.dialog.DialogHelper;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.gifshow.widget.DialogBuilder.Builder;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.Log;

public abstract class Dialogs {

    /**
     * Holds the low-space dialog currently shown, or null. showLowSpaceWarning opens no other
     * dialog while it is set, and the dialog's button, cleanup-completion and cancel callbacks
     * reset it.
     */
    static DialogBuilder spaceDialog;

    /**
     * build() on the returned Builder both creates and shows the dialog. create(), which
     * showLowSpaceWarning uses, only creates it, so showing it and bypassing DialogHelper are left
     * to the caller.
     */
    public static Builder builder(final GifshowActivity activity) {
        return new Builder(activity) {
            // Creates the dialog and shows it through DialogHelper for this activity; any
            // exception is printed and null is returned.
            public final DialogBuilder build() {
                DialogBuilder dialogBuilder = null;
                try {
                    dialogBuilder = create();
                    DialogHelper.show(activity, dialogBuilder);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return dialogBuilder;
            }
        };
    }

    /**
     * A resource id of -1 marks an absent string and maps to null, which createDialog treats as no
     * title.
     */
    public static String getString(Activity context, int resId) {
        return resId == -1 ? null : context.getString(resId);
    }

    public static DialogBuilder createDialog(GifshowActivity context, int title, int msg, int positive, int negative, OnClickListener listener) {
        return createDialog(context, getString(context, title), getString(context, msg), positive, negative, listener);
    }

    public static DialogBuilder createDialog(GifshowActivity context, int title, int msg, int positive, int negative, int flags, OnClickListener listener) {
        return createDialog(context, getString(context, title), getString(context, msg), positive, negative, flags, listener);
    }

    public static DialogBuilder createDialog(GifshowActivity context, String title, String msg, OnClickListener listener) {
        return createDialog(context, title, msg, AppResources.StringRes.ok, AppResources.StringRes.cancel, listener);
    }

    public static DialogBuilder createDialog(GifshowActivity context, String title, String msg, int positive, int negative, OnClickListener listener) {
        return createDialog(context, title, msg, positive, negative, DialogBuilder.defaultStyle, listener);
    }

    public static DialogBuilder createDialog(GifshowActivity context, String title, String msg, int positive, int negative, int flags, OnClickListener listener) {
        return createDialog(context, title, msg, positive, negative, flags, listener, null);
    }

    public static DialogBuilder createDialog(GifshowActivity context, String title, String msg, int positive, int negative, int flags, OnClickListener listener, OnClickListener negativeListener) {
        if (context == null) {
            Log.e("@", "Context cannot be left empty.", new NullPointerException());
            return null;
        }

        Builder builder = builder(context);
        builder.setMessage(msg);
        builder.setCancelable(true);
        // An empty or null title, including one that came from resource id -1, leaves the title
        // unset; the message is set even when it is null.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        // A value of -1 omits the negative button, so createDialog(ctx, "T", "M", ok, -1, l) shows
        // only a positive button.
        if (negative != -1) {
            builder.setNegativeButton(negative, negativeListener);
        }

        // The positive button is always added here, using flags as its style. build() shows the
        // dialog and returns null if creating or showing it threw.
        builder.setPositiveButton(positive, flags, listener);
        return builder.build();
    }

    /**
     * msg is a format string resource that is filled with fmt; the got_it button has no listener
     * of its own.
     */
    public static void showTip(GifshowActivity context, int msg, Object... fmt) {
        builder(context).setTitle(AppResources.StringRes.tip).setMessage(context.getString(msg, fmt))
                .setPositiveButton(AppResources.StringRes.got_it, null).build();
    }

    /**
     * Each click forwards the dialog and the item position to itemClickListener, which must be
     * non-null by the time a click happens.
     */
    public static Dialog createListDialog(int[] dialogItemIds, Context context, final OnClickListener itemClickListener) {
        AlertListDialog dialog = new AlertListDialog(context);
        dialog.addItemsByIds(dialogItemIds).itemClickListener = new OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                itemClickListener.onClick(dialogInterface, which);
            }
        };
        return dialog.build();
    }

    /**
     * The method synchronizes on the Dialogs class, so two callers cannot both pass the null check
     * and open two dialogs.
     */
    public static synchronized void showLowSpaceWarning(final GifshowActivity activity) {
        if (spaceDialog != null) {
            Log.d("@", "ENOSPC dialog exists");
            return;
        }

        Builder builder = builder(activity).setTitle(AppResources.StringRes.warning)
                .setMessage(AppResources.StringRes.disk_free_space_limit).setCancelable(true);
        builder.setPositiveButton(AppResources.StringRes.got_it, new OnClickListener() {
            public final void onClick(DialogInterface dialog, int whichButton) {
                spaceDialog = null;
            }
        });

        builder.setNegativeButton(AppResources.StringRes.cleanup, new OnClickListener() {
            public final void onClick(DialogInterface dialog, int whichButton) {
                // The low-space slot is freed only when cleanup ends, through onDone, which
                // CleanupTask runs after both success and cancellation.
                ProgressTask task = new CleanupTask(activity, new Runnable() {
                    public final void run() {
                        spaceDialog = null;
                    }
                }).setTitle(AppResources.StringRes.cleaning);
                task.cancelable = true;
                // setProgress(0, 1) runs before any progress dialog exists, so it only stores the
                // values; onPreExecute then sees that maxProgress 1 is greater than 0 and starts
                // the dialog at 0 of 1.
                task.setProgress(0, 1).execute(new Void[0]);
            }
        });

        // Cancelling the dialog without pressing a button also frees the slot, because no button
        // callback runs in that case.
        builder.setOnCancelListener(new OnCancelListener() {
            public final void onCancel(DialogInterface dialog) {
                spaceDialog = null;
            }
        });

        spaceDialog = builder.create();
        spaceDialog.show();
    }

    public static abstract class ProgressTask<A, K> extends AsyncTask<A, Integer, K> implements OnCancelListener {

        public boolean canceledOnTouchOutside;
        public boolean cancelable;
        CharSequence title;
        protected int progress;
        /**
         * These values come from setProgress; onPreExecute applies them to the new dialog only
         * when maxProgress is above 0.
         */
        protected int maxProgress;
        public ProgressDialogFragment progressDialog;
        protected GifshowActivity activity;
        /**
         * This field is read when the dialog is dismissed rather than when it is created, so it
         * may be set or replaced after execute.
         */
        public OnDismissListener onDismissListener;

        @Override
        protected void onProgressUpdate(Object[] params) {
            // Receives the values posted by setProgress; the array is cast to Integer[], which
            // matches the Integer progress type.
            updateProgress((Integer[]) params);
        }

        /**
         * activity must be non-null because the default title is read from it here. Tasks start
         * out cancelable and use the processing_and_wait title.
         */
        public ProgressTask(GifshowActivity activity) {
            this.activity = activity;
            title = this.activity.getString(AppResources.StringRes.processing_and_wait);
            cancelable = true;
        }

        /**
         * Only stores the text, so a dialog already shown keeps its old title. The CharSequence
         * overload also updates a dialog that is already shown.
         */
        public final ProgressTask<A, K> setTitle(int title) {
            this.title = this.activity.getString(title);
            return this;
        }

        public final ProgressTask<A, K> setTitle(final CharSequence title) {
            this.title = title;
            if (progressDialog != null) {
                // Dialog changes have to happen on the UI thread, so the update is posted through
                // the activity; failures are logged rather than thrown.
                activity.runOnUiThread(new Runnable() {
                    public final void run() {
                        try {
                            progressDialog.setTitle(ProgressTask.this.title);
                        } catch (Throwable t) {
                            Log.i("@", "Fail to update title", t);
                        }
                    }
                });
            }
            return this;
        }

        /**
         * Before onPreExecute this only stores the values. Once a dialog exists, it also queues
         * them for updateProgress through the handler.
         */
        public final ProgressTask<A, K> setProgress(int progress, int maxProgress) {
            this.progress = progress;
            this.maxProgress = maxProgress;
            if (progressDialog != null) {
                Integer[] values = {progress, maxProgress};
                // posts the progress to the main thread unless the task was cancelled
                if (!cancelled.get()) {
                    AsyncTask.sHandler.obtainMessage(2, new AsyncTask.AsyncTaskResult(this, values)).sendToTarget();
                }
            }
            return this;
        }

        /**
         * Cancelling the progress dialog cancels the task; this listener is attached only when
         * cancelable is true.
         */
        public void onCancel(DialogInterface dialog) {
            cancel();
        }

        /**
         * Any Throwable from dismiss is ignored and the field is still cleared, so later
         * setProgress calls skip the dialog. onCancelled tears down the same way.
         */
        protected void onPostExecute(K k) {
            super.onPostExecute(k);
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Throwable t) {
                    // ignore
                }
                progressDialog = null;
            }
        }

        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Throwable t) {
                    // ignore
                }
                progressDialog = null;
            }
        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            // Fewer than two values are ignored. values[0] is the current count and values[1] the
            // maximum, so {3, 10} shows 3 of 10.
            if (progressDialog != null && values != null && values.length > 1) {
                progressDialog.updateProgress(values[0], values[1]);
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made for each run; it picks up the title and any progress stored
            // before execute.
            progressDialog = new ProgressDialogFragment();
            progressDialog.setCancelable(cancelable);
            if (cancelable) {
                progressDialog.setOnCancelListener(this);
            }

            progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            progressDialog.onDismissListener = new OnDismissListener() {
                public final void onDismiss(DialogInterface dialog) {
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(dialog);
                    }
                }
            };

            if (title != null) {
                progressDialog.setTitle(title);
            }

            if (maxProgress > 0) {
                progressDialog.setProgress(progress, maxProgress);
            }

            // If showing fails, progressDialog becomes null and the task keeps running without a
            // dialog; setProgress and teardown then skip it.
            try {
                progressDialog.show(activity.getSupportFragmentManager(), "runner");
            } catch (Exception e) {
                progressDialog = null;
                e.printStackTrace();
            }
        }

        protected final void handleError(Throwable e) {
            ErrorHandler.handleError(activity, e);
        }
    }
}
