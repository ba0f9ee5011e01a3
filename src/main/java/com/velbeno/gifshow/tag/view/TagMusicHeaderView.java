package com.velbeno.gifshow.tag.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.music.ugs.MusicContributorActivity;
import com.velbeno.gifshow.tag.model.TagAuthorInfo;
import com.velbeno.gifshow.util.StringCounter;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.tools.ProxyDownloadListener;
import com.velbeno.video.proxy.tools.UrlParser;

import java.util.List;

public class TagMusicHeaderView extends RelativeLayout {

    public String url;
    public TextView title;
    public TextView description;
    public KwaiImageView coverView;
    public TextView tagView;
    public View contributorButton;

    public MediaPlayer mediaPlayer;
    public boolean prepared;
    public boolean playPending;
    public View playerView;
    View progressView;
    public Music music;
    public ProxyDownloadListener downloadListener;
    public TextView participateTagView;
    ValueAnimator expandAnimatorOne;
    ValueAnimator foldAnimatorOne;
    ValueAnimator expandAnimatorTwo;
    ValueAnimator foldAnimatorTwo;
    int descriptionOneHeight;
    int descriptionTwoHeight;

    public TagMusicHeaderView(Context context) {
        super(context);
    }

    public TagMusicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagMusicHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(AppResources.Id.title);
        description = (TextView) findViewById(AppResources.Id.desc);
        coverView = (KwaiImageView) findViewById(AppResources.Id.cover);
        tagView = (TextView) findViewById(AppResources.Id.tag);
        participateTagView = (TextView) findViewById(AppResources.Id.tag_participate);
        contributorButton = findViewById(AppResources.Id.contributor_info_btn);
        mediaPlayer = new MediaPlayer();
        progressView = findViewById(AppResources.Id.progress);
        playerView = findViewById(AppResources.Id.player);
        findViewById(AppResources.Id.avatar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (music == null || !prepared) {
                    playerView.setVisibility(INVISIBLE);
                    progressView.setVisibility(VISIBLE);
                    TagMusicHeaderView.this.playPending = true;
                    return;
                }
                if (playerView.isSelected()) {
                    stopMusic(false);
                    logMusicClick(TagMusicHeaderView.this, false);
                } else {
                    playerView.setSelected(true);
                    try {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    logMusicClick(TagMusicHeaderView.this, true);
                }
            }
        });
        this.contributorButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), MusicContributorActivity.class);
                        intent.putExtra("music", music);
                        v.getContext().startActivity(intent);
                        ((GifshowActivity) v.getContext()).overridePendingTransition(0, 0);
                    }
                });
    }

    public final void stopMusic(boolean reset) {
        playerView.setSelected(false);
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (reset) {
                mediaPlayer.seekTo(0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public KwaiImageView getCoverView() {
        return coverView;
    }

    public final void setFoldableText(final TextView textView, final String text) {
        textView.setText(text);
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (textView.getLineCount() > 1) {
                    textView.setText(text + " " + getResources().getString(AppResources.StringRes.fold_up));
                    textView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(
                                    new DescriptionLayoutListener(TagMusicHeaderView.this, textView, text));
                }
            }
        });
    }

    static void addDescriptionAnimationListener(
            final TagMusicHeaderView view, final TextView tv, final String fullDescription) {
        if (tv.getId() == AppResources.Id.description_one && view.expandAnimatorOne == null
                || tv.getId() == AppResources.Id.description_two && view.expandAnimatorTwo == null) {
            tv.getViewTreeObserver().addOnGlobalLayoutListener(
                    new HeightAnimatorBuilder(view, tv, fullDescription));
        }
    }

    static void setupTouchListener(final TagMusicHeaderView view, final TextView descriptionTv) {
        final int touchSlop = DisplayUtils.dpToPx(view.getContext(), 30.0f);
        final View parent = (View) descriptionTv.getParent();
        OnTouchListener onTouchListener = new DescriptionTouchListener(view, descriptionTv, touchSlop, parent);
        parent.setOnTouchListener(onTouchListener);
        descriptionTv.setOnTouchListener(onTouchListener);
    }

    // 获取指定span的位置坐标
    static int[] getSpanPosition(TagMusicHeaderView view, TextView tv) {
        Rect rect = new Rect();
        SpannableString spannedString = (SpannableString) tv.getText();
        Layout layout = tv.getLayout();
        ClickableSpan[] infos = spannedString.getSpans(
                0, spannedString.length() - 1, ClickableSpan.class);
        double start = spannedString.getSpanStart(infos[0]);
        double end = spannedString.getSpanEnd(infos[0]);
        double startXCoordinate = layout.getPrimaryHorizontal((int) start);
        double endXCoordinate = layout.getPrimaryHorizontal((int) end);
        int startCurrentLine = layout.getLineForOffset((int) start);
        int endCurrentLine = layout.getLineForOffset((int) end);
        boolean isMultiLine = startCurrentLine != endCurrentLine;
        layout.getLineBounds(startCurrentLine, rect);
        int[] position = new int[2];
        tv.getLocationOnScreen(position);
        rect.top += position[1] - tv.getScrollY() + tv.getCompoundPaddingTop();
        rect.bottom += position[1] - tv.getScrollY() + tv.getCompoundPaddingTop();
        rect.left +=
                position[0]
                        + startXCoordinate
                        + tv.getCompoundPaddingLeft()
                        - tv.getScrollX();
        rect.right = (int) (rect.left + endXCoordinate - startXCoordinate);
        int x = (rect.left + rect.right) / 2 + DisplayUtils.dpToPx(view.getContext(), 14.0f);
        int y =
                rect.bottom
                        - DisplayUtils.getStatusBarHeight(view.getContext())
                        + DisplayUtils.dpToPx(view.getContext(), 9.0f);
        if (isMultiLine) { // 尾行的crop
            x = rect.left;
        }
        return new int[] {x, y};
    }

    static void setFoldUpText(final TagMusicHeaderView view, final TextView textView, final String text) {
        String value = text + " " + view.getResources().getString(AppResources.StringRes.fold_up);
        SpannableString spannableString = new SpannableString(value);
        ClickableSpan clickableSpan = new FoldSpan(view, textView, text);
        spannableString.setSpan(
                clickableSpan, text.length(), value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    static void setEllipsisText(final TagMusicHeaderView view, final TextView textView, final String text) {
        String more = view.getResources().getString(AppResources.StringRes.more);
        final String ellipsis = "…" + " " + more;
        int length = '\u000c';
        int displayWidth = textView.getWidth();
        Paint paint = textView.getPaint();
        // grow the visible prefix until it no longer fits together with the "more" label
        while (length < text.length()) {
            length++;
            if (paint.measureText(text.substring(0, length) + ellipsis) > displayWidth) break;
        }
        length = Math.min(length, text.length()) - 1;
        String contentEllipsis = text.substring(0, length) + ellipsis;
        SpannableString spannableString = new SpannableString(contentEllipsis);
        spannableString.setSpan(
                new ExpandSpan(view, textView, text),
                length + 1,
                contentEllipsis.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    static ValueAnimator createHeightAnimator(
            final TagMusicHeaderView view, final View tv, final int start, final int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new HeightUpdateListener(view, tv));
        return valueAnimator;
    }

    static void logCdnResourceLoad(ProxyCacheInfo proxyCacheInfo,
            int loadStatues, long loadTime, String uri, String msg) {
        ClientStat.CdnResourceLoadStatEvent loadEvent = new ClientStat.CdnResourceLoadStatEvent();
        loadEvent.resourceType = 5;
        loadEvent.loadSource = 1;
        loadEvent.ratio = PreferenceStore.getImageStatisticRatio();
        loadEvent.downloadedSize = proxyCacheInfo.downloadedSize;
        loadEvent.expectedSize = proxyCacheInfo.expectedSize;
        loadEvent.url = StringUtils.emptyIfNull(uri);
        String host = UrlParser.parse(proxyCacheInfo.url).host;
        loadEvent.host = StringUtils.emptyIfNull(host);
        loadEvent.cdnSuccessCount = StringCounter.getCount(host);
        loadEvent.cdnFailCount = StringCounter.getHttpCount(host);
        loadEvent.loadStatus = loadStatues;
        loadEvent.networkCost = loadTime;
        loadEvent.totalCost = loadTime;
        loadEvent.extraMessage = msg;
        ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
        statPackage.cdnResourceLoadStatEvent = loadEvent;
        MainApplication.getLogManager().reportStat(statPackage);
    }

    private void logMusicClick(TagMusicHeaderView headerView, boolean isPlay) {
        ClientContent.MusicDetailPackage musicDetailPackage =
                new ClientContent.MusicDetailPackage();
        musicDetailPackage.identity = headerView.music.id;
        musicDetailPackage.name = headerView.music.name;
        musicDetailPackage.index = 1;
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.musicDetailPackage = musicDetailPackage;
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.action = isPlay ? 904 : 906;
        elementPackage.type = 1;
        elementPackage.name = isPlay ? "open" : "close";
        MainApplication.getLogManager().reportClickWithType(1, elementPackage, contentPackage);
    }

    static void logSingerClick(TagAuthorInfo.AuthorInfo authorInfo, int index) {
        ClientContent.SingerDetailPackage singerDetailPackage =
                new ClientContent.SingerDetailPackage();
        singerDetailPackage.identity = String.valueOf(authorInfo.mId);
        singerDetailPackage.name = authorInfo.mName;
        singerDetailPackage.index = index;
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.singerDetailPackage = singerDetailPackage;
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.action = 902;
        elementPackage.type = 1;
        elementPackage.name = "singer_click";
        MainApplication.getLogManager().reportClickWithType(1, elementPackage, contentPackage);
    }

    public static void logSingerShow(TagAuthorInfo.AuthorInfo authorInfo, int index) {
        ClientContent.SingerDetailPackage singerDetailPackage =
                new ClientContent.SingerDetailPackage();
        singerDetailPackage.identity = String.valueOf(authorInfo.mId);
        singerDetailPackage.name = authorInfo.mName;
        singerDetailPackage.index = index;
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.singerDetailPackage = singerDetailPackage;
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.action = 901;
        elementPackage.type = 1;
        elementPackage.name = "singer_show";
        ClientEvent.ShowEvent showEvent = new ClientEvent.ShowEvent();
        showEvent.contentPackage = contentPackage;
        showEvent.elementPackage = elementPackage;
        MainApplication.getLogManager().reportShowEvent(showEvent);
    }

    static final class DescriptionTouchListener implements View.OnTouchListener {
      final TagMusicHeaderView view;
      final TextView textView;
      final int touchSlop;
      final View parent;

      DescriptionTouchListener(
          final TagMusicHeaderView view,
          final TextView textView,
          final int touchSlop,
          final View parent) {
        this.view = view;
        this.textView = textView;
        this.touchSlop = touchSlop;
        this.parent = parent;
      }

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Only the release is acted on. Returning true for every event consumes the whole gesture, so
        // the text view's own link handling never sees it.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          final SpannableString spannedString = (SpannableString) textView.getText();
          final ClickableSpan[] infos =
              spannedString.getSpans(0, spannedString.length() - 1, ClickableSpan.class);
          final int[] fixedScreenPos = TagMusicHeaderView.getSpanPosition(view, textView);
          float curScreenPosX = event.getRawX();
          float curScreenPosY = event.getRawY();
          // A release within touchSlop of the span's computed point, on both axes, counts as a tap on
          // the first span. Anything else goes to the parent.
          if (Math.abs(curScreenPosX - fixedScreenPos[0]) < touchSlop
              && Math.abs(curScreenPosY - fixedScreenPos[1]) < touchSlop) {
            infos[0].onClick(textView);
          } else {
            parent.performClick();
          }
        }
        return true;
      }
    }

    static final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
      final TagMusicHeaderView view;
      final View target;

      HeightUpdateListener(final TagMusicHeaderView view, final View target) {
        this.view = view;
        this.target = target;
      }

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // Writes a fixed layout height each frame, so the view keeps the last value afterwards.
        target.getLayoutParams().height = (int) animation.getAnimatedValue();
        target.requestLayout();
      }
    }

    /**
     * Reports the music download to CDN stats. Both outcomes log the time since startTime, so
     * startTime must come from SystemClock.elapsedRealtime.
     */
    public static final class MusicDownloadListener extends ProxyDownloadListener {
      final TagMusicHeaderView view;
      final long startTime;

      public MusicDownloadListener(final TagMusicHeaderView view, final long startTime) {
        this.view = view;
        this.startTime = startTime;
      }

      @Override
      public void onLoadSuccess(ProxyCacheInfo proxyCacheInfo) {
        TagMusicHeaderView.logCdnResourceLoad(
            proxyCacheInfo,
            1,
            SystemClock.elapsedRealtime() - startTime,
            view.url,
            "");
      }

      @Override
      public void onLoadFailed(Throwable throwable, ProxyCacheInfo proxyCacheInfo) {
        ToastUtil.alert(view.getResources().getString(AppResources.StringRes.fail_download));
        // Stays empty when no throwable is passed, so extraMessage is never null.
        String message = "";
        if (throwable != null) {
          message = Log.getStackTraceString(throwable);
        }
        TagMusicHeaderView.logCdnResourceLoad(
            proxyCacheInfo,
            3,
            SystemClock.elapsedRealtime() - startTime,
            view.url,
            message);
      }
    }

    public static final class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
      final TagMusicHeaderView view;

      public MusicPreparedListener(final TagMusicHeaderView view) {
        this.view = view;
      }

      @Override
      public void onPrepared(MediaPlayer mp) {
        view.progressView.setVisibility(View.GONE);
        view.playerView.setVisibility(View.VISIBLE);
        view.prepared = true;
        // Plays a tap that came in while the music was loading, now that start() is allowed.
        if (view.playPending) {
          view.mediaPlayer.start();
          view.playerView.setSelected(true);
        }
      }
    }

    public static final class FirstAuthorClickListener implements View.OnClickListener {
      final TagMusicHeaderView header;
      final List authors;

      public FirstAuthorClickListener(final TagMusicHeaderView header, final List authors) {
        this.header = header;
        this.authors = authors;
      }

      @Override
      public void onClick(View v) {
        // Opens the first author's profile. The list must be non-empty and hold
        // TagAuthorInfo.AuthorInfo. The logged index is 1-based.
        ProfileActivity.start(
            (Activity) header.getContext(),
            ((TagAuthorInfo.AuthorInfo) authors.get(0)).mUser);
        TagMusicHeaderView.logSingerClick((TagAuthorInfo.AuthorInfo) authors.get(0), 1);
      }
    }

    public static final class SecondAuthorClickListener implements View.OnClickListener {
      final TagMusicHeaderView header;
      final List authors;

      public SecondAuthorClickListener(final TagMusicHeaderView header, final List authors) {
        this.header = header;
        this.authors = authors;
      }

      @Override
      public void onClick(View v) {
        // Opens the second author's profile. The list needs at least two TagAuthorInfo.AuthorInfo
        // entries. The logged index is 1-based.
        ProfileActivity.start(
            (Activity) header.getContext(),
            ((TagAuthorInfo.AuthorInfo) authors.get(1)).mUser);
        TagMusicHeaderView.logSingerClick(
            (TagAuthorInfo.AuthorInfo) authors.get(1),
            2);
      }
    }

    static final class DescriptionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
      final TagMusicHeaderView view;
      final TextView textView;
      final String text;

      DescriptionLayoutListener(final TagMusicHeaderView view, final TextView textView, final String text) {
        this.view = view;
        this.textView = textView;
        this.text = text;
      }

      @Override
      public void onGlobalLayout() {
        // Removed first so this runs only once. The height is read while the full text plus the fold
        // label is shown, before setEllipsisText shortens it.
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (textView.getId() == AppResources.Id.description_one) {
          view.descriptionOneHeight = textView.getHeight();
        } else if (textView.getId() == AppResources.Id.description_two) {
          view.descriptionTwoHeight = textView.getHeight();
        }
        TagMusicHeaderView.setEllipsisText(view, textView, text);
        TagMusicHeaderView.addDescriptionAnimationListener(view, textView, text);
        // Touch handling depends on the span that setEllipsisText has just set.
        TagMusicHeaderView.setupTouchListener(view, textView);
      }
    }

    /**
     * Handles a tap on the "more" label of the collapsed text. Expanding puts back the full text with
     * its fold label, then grows the height to the stored expanded value.
     */
    static final class ExpandSpan extends ClickableSpan {
      final TagMusicHeaderView view;
      final TextView textView;
      final String text;

      ExpandSpan(final TagMusicHeaderView view, final TextView textView, final String text) {
        this.view = view;
        this.textView = textView;
        this.text = text;
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(
            view.getResources().getColor(AppResources.ColorRes.text_color4_normal));
      }

      @Override
      public void onClick(View widget) {
        TagMusicHeaderView.setFoldUpText(view, textView, text);
        // Until the animators exist, only the text is swapped and the height is not animated.
        if (textView.getId() == AppResources.Id.description_one
            && view.expandAnimatorOne != null) {
          view.expandAnimatorOne.start();
        } else if (textView.getId() == AppResources.Id.description_two
            && view.expandAnimatorTwo != null) {
          view.expandAnimatorTwo.start();
        }
      }
    }

    static final class FoldSpan extends ClickableSpan {
      final TagMusicHeaderView view;
      final TextView textView;
      final String text;

      FoldSpan(final TagMusicHeaderView view, final TextView textView, final String text) {
        this.view = view;
        this.textView = textView;
        this.text = text;
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(
            view.getResources().getColor(AppResources.ColorRes.text_color4_normal));
      }

      @Override
      public void onClick(View widget) {
        // With an animator, the animator's end listener restores the ellipsis text, so the full text
        // stays visible while the height shrinks.
        if (textView.getId() == AppResources.Id.description_one
            && view.foldAnimatorOne != null) {
          view.foldAnimatorOne.start();
        } else if (textView.getId() == AppResources.Id.description_two
            && view.foldAnimatorTwo != null) {
          view.foldAnimatorTwo.start();
        } else {
          TagMusicHeaderView.setEllipsisText(view, textView, text);
        }
      }
    }

    /**
     * Builds the height animators after the description has been laid out in its collapsed, ellipsized
     * form. Other view ids get no animators.
     */
    static final class HeightAnimatorBuilder implements ViewTreeObserver.OnGlobalLayoutListener {
      final TagMusicHeaderView view;
      final TextView textView;
      final String text;

      HeightAnimatorBuilder(final TagMusicHeaderView view, final TextView textView, final String text) {
        this.view = view;
        this.textView = textView;
        this.text = text;
      }

      @Override
      public void onGlobalLayout() {
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // This is the collapsed height. descriptionOneHeight and descriptionTwoHeight hold the
        // expanded height recorded earlier. For example, 40 collapsed and 120 expanded gives an expand
        // of 40→120 and a fold of 120→40.
        final int height = textView.getHeight();
        if (textView.getId() == AppResources.Id.description_one) {
          view.expandAnimatorOne =
              TagMusicHeaderView.createHeightAnimator(
                  view, textView, height, view.descriptionOneHeight);
          view.foldAnimatorOne =
              TagMusicHeaderView.createHeightAnimator(
                  view, textView, view.descriptionOneHeight, height);
          // The fold ends by restoring the ellipsized text, which fits the collapsed height again.
          view.foldAnimatorOne.addListener(
              new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  TagMusicHeaderView.setEllipsisText(view, textView, text);
                }
              });
        } else if (textView.getId() == AppResources.Id.description_two) {
          view.expandAnimatorTwo =
              TagMusicHeaderView.createHeightAnimator(
                  view, textView, height, view.descriptionTwoHeight);
          view.foldAnimatorTwo =
              TagMusicHeaderView.createHeightAnimator(
                  view, textView, view.descriptionTwoHeight, height);
          view.foldAnimatorTwo.addListener(
              new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  TagMusicHeaderView.setEllipsisText(view, textView, text);
                }
              });
        }
      }
    }
}
