/*
 * Fills a comment row's time field according to send status. Status 1 shows a hint-styled
 * "sending" text; status 2 hides the text and shows a failure icon; any other status shows the
 * relative creation time. The more-options layout is made visible in every case.
 */
package com.velbeno.gifshow.detail.comment.action;

import android.view.View;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.util.TimeUtil;
import com.velbeno.utility.StringUtils;

/**
 * 替换评论的时间显示, 展示评论发送中或发送失败
 */
public final class CommentSendStatusPresenter extends Presenter {
    /**
     * Both texts are formatted once when the presenter is built and reused for every bind.
     */
    private CharSequence sendingText;
    private CharSequence failedText;

    public CommentSendStatusPresenter() {
        this.sendingText = StringUtils.formatHint((CharSequence) MainApplication.getInstance().getString(AppResources.StringRes.sending));
        this.failedText = StringUtils.formatError(MainApplication.getInstance().getString(AppResources.StringRes
                .send_failed));
    }

    @Override
    protected final void onBind(Object model, Object extra) {
        CharSequence text;
        QComment comment = (QComment) model;

        // 1: 发送中, 2: 发送失败
        switch (comment.status) {
            case 1:
                text = this.sendingText;
                break;
            case 2:
                text = this.failedText;
                break;
            // Any status other than 1 or 2, including 0, falls back to the relative time since
            // comment.created.
            default:
                text = TimeUtil.formatRelativeTime(getContext(), comment.created);
        }

        TextView created = (TextView) findViewById(AppResources.Id.created);
        created.setText(text);
        // Each branch sets all three views, so a recycled row never keeps the previous comment's
        // icon or hidden text. On failure the failure text is set but hidden behind the icon.
        if (comment.status == 2) {
            findViewById(AppResources.Id.send_fail_img).setVisibility(View.VISIBLE);
            created.setVisibility(View.GONE);
            findViewById(AppResources.Id.more_option_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(AppResources.Id.send_fail_img).setVisibility(View.GONE);
            created.setVisibility(View.VISIBLE);
            findViewById(AppResources.Id.more_option_layout).setVisibility(View.VISIBLE);
        }
    }
}
