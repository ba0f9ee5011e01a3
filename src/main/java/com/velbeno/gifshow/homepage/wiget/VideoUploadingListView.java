/*
 * Lists in-progress and failed encode and upload jobs and keeps them current. On attach it
 * registers with the post-work manager and loads matching jobs. Status and progress callbacks then
 * pass through updateItem, which inserts, replaces or removes rows matched by job id. Each row
 * shows either progress or a retry button. A row's abort button opens a cancel dialog and
 * remembers the job id, so the dialog can close itself if that job finishes or is cancelled first.
 */
package com.velbeno.gifshow.homepage.wiget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.adapter.ViewHolderAdapter;
import com.velbeno.gifshow.encode.EncodeInfo;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.postwork.PostWorkInfo;
import com.velbeno.gifshow.postwork.PostWorkInfo.Status;
import com.velbeno.gifshow.postwork.PostWorkManager;
import com.velbeno.gifshow.upload.UploadInfo;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.ViewHolder;
import com.velbeno.gifshow.widget.BaseListView;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.ViewUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class VideoUploadingListView extends BaseListView implements PostWorkManager.PostWorkListener {
    /**
     * Created in onFinishInflate; onAttachedToWindow and updateItem need it to exist.
     */
    private UploadItemAdapter adapter;
    /**
     * Id of the job whose cancel dialog is open, or null. It is set together with cancelDialog and
     * cleared by dismissCancelDialog.
     */
    Integer pendingCancelId;
    Dialog cancelDialog;

    public VideoUploadingListView(Context context) {
        super(context);
    }

    public VideoUploadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoUploadingListView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.adapter = new UploadItemAdapter();
        this.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MainApplication.getPostWorkManager().addListener(this);
        PostWorkManager postWorkManager = MainApplication.getPostWorkManager();
        // Only these statuses are loaded on attach; pending jobs reach the list later through
        // updateItem.
        PostWorkInfo.Status[] notifyStatuses = {
                PostWorkInfo.Status.UPLOADING,
                PostWorkInfo.Status.UPLOAD_FAILED,
                PostWorkInfo.Status.ENCODING,
                PostWorkInfo.Status.ENCODE_FAILED,
        };
        Set<PostWorkInfo.Status> statusSet = new HashSet<PostWorkInfo.Status>();
        // Completed and cancelled statuses are rejected, so adding one of them to the array makes
        // attach throw IllegalArgumentException.
        for (Status status : notifyStatuses) {
            if (status == PostWorkInfo.Status.ENCODE_COMPLETE
                    || status == PostWorkInfo.Status.ENCODE_CANCELED
                    || status == PostWorkInfo.Status.UPLOAD_COMPLETE) {
                throw new IllegalArgumentException(
                        "Cannot get completed or canceled info");
            }
            statusSet.add(status);
        }
        List<PostWorkInfo> infos = new LinkedList<>();
        // A job must have one of the listed statuses and also pass PostWorkManager.shouldNotify.
        for (PostWorkInfo info : postWorkManager.postWorks.values()) {
            if (statusSet.contains(info.getStatus())
                    && PostWorkManager.shouldNotify(info)) {
                infos.add(info);
            }
        }
        filterActive(infos);
        // The rows are replaced rather than merged, so each attach rebuilds the list from the
        // manager's current jobs.
        adapter.items.clear();
        adapter.addAll(infos);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MainApplication.getPostWorkManager().removeListener(this);
    }

    @Override
    public final void onStatusChanged(Status fromStatus, PostWorkInfo info) {
        updateItem(info);
    }

    @Override
    public final void onProgressChanged(PostWorkInfo info) {
        updateItem(info);
    }

    /**
     * Removes null and inactive entries in place through the iterator; an empty list returns at
     * once.
     */
    private static void filterActive(List<PostWorkInfo> infos) {
        if (CollectionUtils.isEmpty(infos)) {
            return;
        }
        Iterator<PostWorkInfo> iter = infos.iterator();
        while (iter.hasNext()) {
            PostWorkInfo info = iter.next();
            if (info == null || !info.isActive()) {
                iter.remove();
            }
        }
    }

    /**
     * Applies one job update to the rows. For example, an active job at row 2 in UPLOADING is
     * replaced at row 2 by the new info, and the same job in UPLOAD_COMPLETE is removed. An
     * unknown active job is appended unless it is already complete or cancelled.
     */
    private void updateItem(PostWorkInfo info) {
        // Once the job with the open cancel dialog has completed or been cancelled, the dialog no
        // longer applies and is closed.
        if (pendingCancelId != null && info.id == pendingCancelId
                && (info.getStatus() == Status.UPLOAD_COMPLETE
                    || info.getStatus() == Status.UPLOAD_CANCELED
                    || info.getStatus() == Status.ENCODE_CANCELED)) {
            dismissCancelDialog();
        }
        // An inactive job's row is removed. A cancelled toast is shown for every inactive status
        // except ENCODE_COMPLETE, and nothing happens if the job has no row.
        if (!info.isActive()) {
            int pos = findItemPosition(info);
            if (pos >= 0) {
                adapter.items.remove(pos);
                if (info.getStatus() != PostWorkInfo.Status.ENCODE_COMPLETE) {
                    ToastUtil.info(MainApplication.getInstance()
                            .getString(R.string.cancelled));
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            int pos = findItemPosition(info);
            if (pos >= 0) {
                if (info.getStatus() == Status.UPLOAD_COMPLETE
                        || info.getStatus() == Status.UPLOAD_CANCELED
                        || info.getStatus() == Status.ENCODE_CANCELED) {
                    adapter.items.remove(pos);
                } else {
                    adapter.items.remove(pos);
                    adapter.items.add(pos, info);
                }
            } else if (info.getStatus() != Status.UPLOAD_COMPLETE
                    && info.getStatus() != Status.UPLOAD_CANCELED
                    && info.getStatus() != Status.ENCODE_CANCELED){
                adapter.items.add(info);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches by id rather than by object, because updates may carry a different PostWorkInfo for
     * the same job; returns -1 when the job has no row.
     */
    private int findItemPosition(PostWorkInfo info) {
        int pos = 0;
        for (PostWorkInfo item : this.adapter.items) {
            if (item.id == info.id) {
                return pos;
            }
            pos++;
        }
        return -1;
    }

    final class UploadItemAdapter extends ViewHolderAdapter<PostWorkInfo> {

        @Override
        public final ViewHolder createViewHolder(int type, ViewGroup parent) {
            View view = ViewUtils.inflate(parent, R.layout.list_item_upload_file_status);
            return new ViewHolder(view);
        }

        @Override
        public final void bindViewHolder(int position, ViewHolder holder) {
            // Both click listeners capture this item, so each button acts on the job bound to the
            // row at bind time.
            final PostWorkInfo item = (PostWorkInfo) getItem(position);
            final View abortBtn = holder.findView(R.id.abort_iv);
            View retryBtn = holder.findView(R.id.retry_iv);
            abortBtn.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Any open dialog is closed first, so only one cancel dialog and one
                    // pendingCancelId exist at a time.
                    getOuter().dismissCancelDialog();
                    CancelUploadDialogListener listener = new CancelUploadDialogListener(UploadItemAdapter.this, item);
                    AlertListDialog dialog = new AlertListDialog(getOuter().getContext());
                    dialog.addItem(new AlertListDialog.ListItem(R.string.cancel_upload, R.color.list_item_red));
                    dialog.itemClickListener = listener;
                    getOuter().cancelDialog = dialog.build();
                    // Stored so updateItem can close the dialog if this job ends before the user
                    // chooses.
                    getOuter().pendingCancelId = item.id;
                }
            });
            retryBtn.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    retryUpload(item);
                }
            });
            ProgressBar progressBar = (ProgressBar) holder.findView(R.id.progressbar);
            TextView statesTv = (TextView) holder.findView(R.id.states_tv);
            // Pending and running jobs show progress, and failed jobs show the retry button
            // instead. Other statuses leave the row's views as they were last set.
            if (item.getStatus() == PostWorkInfo.Status.ENCODE_PENDING || item.getStatus() == PostWorkInfo.Status.ENCODING || item.getStatus() == PostWorkInfo.Status.UPLOAD_PENDING || item.getStatus() == PostWorkInfo.Status.UPLOADING) {
                progressBar.setVisibility(View.VISIBLE);
                // Progress is scaled by the bar's max: with max 100 and progress 0.42 the bar is
                // set to 42.
                progressBar.setProgress((int) (progressBar.getMax() * item.getProgress()));
                retryBtn.setVisibility(View.GONE);
                statesTv.setText(R.string.uploading);
                statesTv.setTextColor(VideoUploadingListView.this.getResources().getColor(R.color.text_black_color));
            } else if (item.getStatus() == PostWorkInfo.Status.ENCODE_FAILED || item.getStatus() == PostWorkInfo.Status.UPLOAD_FAILED) {
                progressBar.setVisibility(View.GONE);
                retryBtn.setVisibility(View.VISIBLE);
                statesTv.setText(R.string.upload_error);
                statesTv.setTextColor(VideoUploadingListView.this.getResources().getColor(R.color.upload_failed_text_color));
            }
            KwaiImageView imageView = (KwaiImageView) holder.findView(R.id.cover_iv);
            EncodeInfo encInfo = item.encodeInfo;
            UploadInfo uploadInfo = item.uploadInfo;
            // The cover source, in order of preference: the encode cover file if it exists, else
            // the encode output path. Without encode info, it uses the upload cover file if it
            // exists, else the uploaded file's path.
            String coverPath = null;
            if (encInfo != null) {
                if (null != encInfo.coverFile && encInfo.coverFile.exists()) {
                    coverPath = encInfo.coverFile.getAbsolutePath();
                } else {
                    coverPath = encInfo.outputPath;
                }
            } else if (uploadInfo.getCoverFile() != null && uploadInfo.getCoverFile().exists()) {
                coverPath = uploadInfo.getCoverFile().getAbsolutePath();
            } else {
                coverPath = uploadInfo.getFilePath();
            }
            imageView.setPlaceHolderImage(R.drawable.placeholder);
            imageView.setImageURI(Uri.fromFile(new File(coverPath)));
        }

        final VideoUploadingListView getOuter() {
            return VideoUploadingListView.this;
        }

        /**
         * Asks the manager to retry the job by id, then reports a retry_upload_video content
         * event.
         */
        void retryUpload(PostWorkInfo item) {
            MainApplication.getPostWorkManager().retry(item.id);
            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
            elementPackage.name = "retry_upload_video";
            elementPackage.type = 4;
            LogReporter.reportContentEvent(1, elementPackage, null);
        }
    }

    /**
     * Does nothing when no dialog is open; otherwise it dismisses the dialog and clears both
     * fields together.
     */
    final void dismissCancelDialog() {
        if (this.cancelDialog != null) {
            this.cancelDialog.dismiss();
            this.cancelDialog = null;
            this.pendingCancelId = null;
        }
    }
}
