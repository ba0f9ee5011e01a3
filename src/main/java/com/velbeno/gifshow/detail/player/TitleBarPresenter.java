/*
 * Styles and animates the title bar of a photo detail screen, and hides its follow button once the
 * photo's author is followed. When parameters are bound, it looks up the toolbar views and
 * colours, then waits for the first layout to decide whether the photo or video is taller than the
 * space under the title bar. If it is, the title container is lifted into the window over the
 * content and starts transparent with white icons. A scroll listener then blends its background,
 * divider, follow button colour and icon progress as the page scrolls between two pixel offsets.
 * Follow events arrive through the default EventBus while this presenter is registered, and slide
 * the follow button off to the right.
 */
package com.velbeno.gifshow.detail.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.view.DetailToolBarButtonView;
import com.velbeno.gifshow.detail.view.FollowImageView;
import com.velbeno.gifshow.detail.view.FollowTextView;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.transfer.QPhotoEntity;
import com.velbeno.gifshow.interact.FollowController.FollowEvent;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ActivityRunnable;

import de.greenrobot.event.EventBus;

public final class TitleBarPresenter extends BasePresenter {
    /**
     * Scroll offsets in pixels, converted from 100dp and 50dp once when the class is initialised;
     * at density 2 they are 200 and 100, so the colour blend spans 100 pixels of scrolling.
     */
    static final int SCROLL_MAX_OFFSET = DisplayUtils.dip2px(MainApplication.getInstance(), 100.0F);
    static final int SCROLL_MIN_OFFSET = DisplayUtils.dip2px(MainApplication.getInstance(), 50.0F);

    DetailToolBarButtonView likeButton;

    DetailToolBarButtonView backButton;

    DetailToolBarButtonView forwardButton;

    FollowTextView followText;

    FollowImageView followImage;

    /**
     * Created on the first matching follow event and reused after that; its target distance is the
     * follow view's width at that moment.
     */
    private ObjectAnimator followAnimator;
    private View followView;

    View titleDivider;

    View titleRoot;

    DetailToolBarButtonView moreButton;

    /**
     * Mutated background of the follow view, recoloured by the layout and scroll listeners below.
     */
    GradientDrawable followBackground;
    int actionBarColor;
    int darkTitleColor;
    int followImageColor;
    int followVideoColor;
    int followWhiteColor;
    /**
     * Latest vertical scroll offset of the detail scroll view, seeded with the title root's height
     * when the title bar is lifted over tall content.
     */
    int scrollY;

    View titleContainer;

    View rootView;

    @Override
    protected final void onBindParam(PhotoDetailActivity.PhotoDetailParam photoDetailParam, PhotoDetailFragment.DetailContext detailContext) {
        this.rootView = this.view;
        this.titleContainer = this.rootView.findViewById(R.id.title_container);
        this.moreButton = (DetailToolBarButtonView) findViewById(R.id.more_button);
        this.likeButton = (DetailToolBarButtonView) findViewById(R.id.like_button);
        this.backButton = (DetailToolBarButtonView) findViewById(R.id.back_btn);
        this.forwardButton = (DetailToolBarButtonView) findViewById(R.id.forward_button);
        this.followView = findViewById(R.id.follow);
        this.followImage = (FollowImageView) findViewById(R.id.photo_image);
        this.followText = (FollowTextView) findViewById(R.id.follow_text_container);
        this.titleRoot = findViewById(R.id.title_root);
        this.titleDivider = findViewById(R.id.title_divider);
        // Image posts show no divider under the title bar from the start.
        if (this.photo.isImage()) {
            this.titleDivider.setVisibility(8);
        }
        // For photos where isTagged(2) holds, the follow button, forward button and like layout
        // are all set to GONE.
        if (this.photo != null && this.photo.isTagged(2)) {
            this.followView.setVisibility(8);
            findViewById(R.id.forward_button).setVisibility(8);
            findViewById(R.id.like_layout).setVisibility(8);
        }
        // Colours are read once here and reused by the layout and scroll listeners below; only the
        // divider colour is looked up again during scrolling.
        this.darkTitleColor = getResources().getColor(R.color.background_dark_title);
        this.actionBarColor = getResources().getColor(R.color.action_bar_color);
        this.followImageColor = getResources().getColor(R.color.follow_wrapper_image);
        this.followVideoColor = getResources().getColor(R.color.follow_wrapper_video);
        this.followWhiteColor = getResources().getColor(R.color.follow_wrapper_white);
        // mutate() gives this view its own drawable state, so setColor and setCornerRadii do not
        // change other views that share the same background resource.
        this.followBackground = (GradientDrawable) this.followView.getBackground().mutate();
        if (Build.VERSION.SDK_INT < 18) {
            // Round only the left-hand corners of the follow button.
            float radius = DisplayUtils.dip2px(MainApplication.getInstance(), 20.0F);
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // the non-zero pairs at the start and end are the two left corners.
            this.followBackground.setCornerRadii(new float[]{radius, radius, 0.0F, 0.0F, 0.0F, 0.0F, radius, radius});
        }
        // Runs after layout, so titleContainer.getHeight() and the window's visible frame have
        // real values.
        this.titleContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // The listener removes itself on its first call, so the check and the view moves
                // below happen once; removeOnGlobalLayoutListener exists from API 16, and older
                // versions use the deprecated name.
                if (Build.VERSION.SDK_INT >= 16) {
                    TitleBarPresenter.this.titleContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    TitleBarPresenter.this.titleContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The default follow colour depends on media type; the tall-content branch later
                // overrides it with white.
                if (TitleBarPresenter.this.photo != null) {
                    if (TitleBarPresenter.this.photo.isImage()) {
                        TitleBarPresenter.this.followBackground.setColor(TitleBarPresenter.this.followImageColor);
                    } else {
                        TitleBarPresenter.this.followBackground.setColor(TitleBarPresenter.this.followVideoColor);
                    }
                    Rect rect = new Rect();
                    // rect holds the visible window area; below, rect.right is used as the display
                    // width and bottom minus top as its height.
                    TitleBarPresenter.this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    // Whether the shown content is taller than the space left below the title bar.
                    boolean tallContent = false;
                    // For videos, the narrowest atlas cover decides; atlas photos never count as
                    // tall here, so their title bar stays in place.
                    if (QPhoto.isVideo(TitleBarPresenter.this.photo)) {
                        QPhotoEntity.AtlasCoverSize[] atlasCoverSizes = TitleBarPresenter.this.photo.getAtlasCoverSizes();
                        if (atlasCoverSizes != null && atlasCoverSizes.length != 0) {
                            int minIndex = 0;
                            int index = 0;
                            // Starting minRatio at 1 means only covers narrower than they are tall
                            // can be chosen; if none is, index 0 is used. Zero sizes count as
                            // ratio 1, so this loop never divides by zero.
                            float minRatio = 1.0f;
                            while (index < atlasCoverSizes.length) {
                                float ratio;
                                if (atlasCoverSizes[index].height == 0.0f || atlasCoverSizes[index].width == 0.0f) {
                                    ratio = 1.0f;
                                } else {
                                    ratio = atlasCoverSizes[index].width / atlasCoverSizes[index].height;
                                }
                                if (ratio < minRatio) {
                                    minRatio = ratio;
                                    minIndex = index;
                                }
                                index++;
                            }
                            // Projects the chosen cover to full width: a 720x1280 cover on a frame
                            // 1080 pixels wide is 1280*1080/720 = 1920 pixels tall. That height is
                            // compared with the frame height minus the title bar height.
                            if ((atlasCoverSizes[minIndex].height * rect.right) / atlasCoverSizes[minIndex].width > (rect.bottom - rect.top) - TitleBarPresenter.this.titleContainer.getHeight()) {
                                tallContent = true;
                            }
                        }
                    } else if (!QPhoto.isAtlas(TitleBarPresenter.this.photo)) {
                        // Same projection with the photo's own integer size, truncated by integer
                        // division: a 1500x1000 photo on a 1080-pixel width gives 1000*1080/1500 =
                        // 720.
                        int contentHeight = (TitleBarPresenter.this.photo.getHeight() * rect.right) / TitleBarPresenter.this.photo.getWidth();
                        int availableHeight = (rect.bottom - rect.top) - TitleBarPresenter.this.titleContainer.getHeight();
                        if (contentHeight > availableHeight) {
                            tallContent = true;
                        }
                    }
                    // For tall content, the title bar is made transparent and moved on top of the
                    // scrolling content.
                    if (tallContent) {
                        TitleBarPresenter.this.rootView.findViewById(R.id.title_root).setBackgroundColor(0);
                        TitleBarPresenter.this.rootView.findViewById(R.id.title_divider).setBackgroundColor(0);
                        TitleBarPresenter.this.titleContainer.setBackgroundResource(R.drawable.profile_nav_bg);
                        ((ViewGroup) TitleBarPresenter.this.titleContainer.getParent()).removeView(TitleBarPresenter.this.titleContainer);
                        TitleBarPresenter.this.activity.getWindow().addContentView(TitleBarPresenter.this.titleContainer, new ViewGroup.LayoutParams(-2, -2));
                        // Seeds scrollY with the title root height until the first scroll event
                        // replaces it.
                        TitleBarPresenter.this.scrollY = TitleBarPresenter.this.rootView.findViewById(R.id.title_root).getHeight();
                        TitleBarPresenter.this.followBackground.setColor(TitleBarPresenter.this.followWhiteColor);
                        // Replaces any scroll listener already set on the fragment's scroll view,
                        // since NestedScrollView holds only one.
                        TitleBarPresenter.this.fragment.fragment.getScrollView().setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                            @Override
                            public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                TitleBarPresenter.this.scrollY = scrollY;
                                // There are three zones. At or below the minimum offset, the bar
                                // is fully transparent with the white follow colour and progress
                                // 0. At or past the maximum, it is opaque with the media colours
                                // and progress 1. In between, everything is blended.
                                if (TitleBarPresenter.this.scrollY <= TitleBarPresenter.SCROLL_MIN_OFFSET) {
                                    TitleBarPresenter.this.titleRoot.setBackgroundResource(R.drawable.photo_toolbar_transparent_background);
                                    TitleBarPresenter.this.titleContainer.setBackgroundColor(0);
                                    TitleBarPresenter.this.followBackground.setColor(TitleBarPresenter.this.followWhiteColor);
                                    TitleBarPresenter.this.applyProgress(0.0f, 1.0f);
                                } else if (scrollY >= TitleBarPresenter.SCROLL_MAX_OFFSET) {
                                    if (TitleBarPresenter.this.photo.isImage()) {
                                        TitleBarPresenter.this.titleContainer.setBackgroundColor(TitleBarPresenter.this.darkTitleColor);
                                        TitleBarPresenter.this.followBackground.setColor(TitleBarPresenter.this.followImageColor);
                                    } else {
                                        TitleBarPresenter.this.titleContainer.setBackgroundColor(TitleBarPresenter.this.actionBarColor);
                                        TitleBarPresenter.this.followBackground.setColor(TitleBarPresenter.this.followVideoColor);
                                    }
                                    TitleBarPresenter.this.titleDivider.setBackgroundColor(TitleBarPresenter.this.getResources().getColor(R.color.divider_color_grey));
                                    TitleBarPresenter.this.applyProgress(1.0f, 0.0f);
                                } else {
                                    // Linear position within the zone: with offsets of 100 and 200
                                    // pixels, scrollY 150 gives (150-100)/100 = 0.5.
                                    float progress = ((float) (TitleBarPresenter.this.scrollY - TitleBarPresenter.SCROLL_MIN_OFFSET)) / ((float) (TitleBarPresenter.SCROLL_MAX_OFFSET - TitleBarPresenter.SCROLL_MIN_OFFSET));
                                    // Title background fades in with the scroll progress.
                                    int titleColor;
                                    if (TitleBarPresenter.this.photo.isImage()) {
                                        // Progress sets the alpha byte: 0.5 gives (int)127.5 =
                                        // 127, shifted into the top 8 bits, while the constant
                                        // fills the lower 24 bits that setBackgroundColor reads as
                                        // RGB. The follow colour is blended from white towards the
                                        // image colour by the same fraction.
                                        titleColor = (((int) (255.0f * progress)) << 24) | 2895411;
                                        TitleBarPresenter.this.followBackground.setColor(TitleBarPresenter.blendColor(progress, TitleBarPresenter.this.followWhiteColor, TitleBarPresenter.this.followImageColor));
                                    } else {
                                        titleColor = (((int) (255.0f * progress)) << 24) | 16185078;
                                        TitleBarPresenter.this.followBackground.setColor(TitleBarPresenter.blendColor(progress, TitleBarPresenter.this.followWhiteColor, TitleBarPresenter.this.followVideoColor));
                                    }
                                    // Below 0.3 the transparent toolbar drawable stays; from 0.3
                                    // on, the root shows the fading solid colour.
                                    if (((double) progress) < 0.3d) {
                                        TitleBarPresenter.this.titleRoot.setBackgroundResource(R.drawable.photo_toolbar_transparent_background);
                                    } else {
                                        TitleBarPresenter.this.titleRoot.setBackgroundColor(16777216);
                                        TitleBarPresenter.this.titleRoot.setBackgroundColor(titleColor);
                                    }
                                    // The grey divider appears only near the end of the zone,
                                    // above 0.8.
                                    if (((double) progress) > 0.8d) {
                                        TitleBarPresenter.this.titleDivider.setVisibility(0);
                                        TitleBarPresenter.this.titleDivider.setBackgroundColor(TitleBarPresenter.this.getResources().getColor(R.color.divider_color_grey));
                                    } else {
                                        TitleBarPresenter.this.titleDivider.setVisibility(8);
                                    }
                                    // Passes progress and its complement, so at 0.5 both are 0.5,
                                    // and at the zone edges they meet the 0/1 and 1/0 calls above.
                                    TitleBarPresenter.this.applyProgress(progress, 1.0f - progress);
                                }
                            }
                        });
                        View view = TitleBarPresenter.this.fragment.fragment.getView();
                        // These views are looked up once in the fragment's own view and captured
                        // by the runnable below.
                        final View playerView = view.findViewById(R.id.player);
                        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
                        final View controllerView = view.findViewById(R.id.player_controller);
                        // Posted to the player view's queue, so it runs after the player has been
                        // laid out and has a screen position.
                        playerView.post(new ActivityRunnable<GifshowActivity>(TitleBarPresenter.this.activity) {
                            @Override
                            protected final void safeRun() {
                                // Keep the player controls above the bottom edge of the screen.
                                int[] location = new int[2];
                                playerView.getLocationOnScreen(location);
                                // Measures how far the player's bottom edge overflows the screen
                                // height. A player at y=300 that is 2000 pixels tall on a
                                // 1920-pixel screen overflows by 380, which becomes the
                                // controller's bottom margin and the progress bar's bottom
                                // padding. With no overflow, both reset to 0.
                                int height = (location[1] + playerView.getHeight()) - DisplayUtils.getScreenHeight(MainApplication.getInstance());
                                if (height > 0) {
                                    ((ViewGroup.MarginLayoutParams) controllerView.getLayoutParams()).bottomMargin = height;
                                    progressBar.setPadding(0, 0, 0, height);
                                    return;
                                }
                                ((ViewGroup.MarginLayoutParams) controllerView.getLayoutParams()).bottomMargin = 0;
                                progressBar.setPadding(0, 0, 0, 0);
                            }
                        });
                        // White icon variants for the transparent bar; with progress values of 0
                        // and 1 set below, the bar matches the scroll listener's state at the top
                        // of the page.
                        TitleBarPresenter.this.moreButton.setBottomResourceId(R.drawable.action_nav_btn_more_white);
                        TitleBarPresenter.this.forwardButton.setBottomResourceId(R.drawable.action_nav_btn_share_white);
                        TitleBarPresenter.this.likeButton.setBottomResourceId(R.drawable.action_nav_btn_like_white);
                        TitleBarPresenter.this.backButton.setBottomResourceId(R.drawable.action_nav_btn_back_white);
                        TitleBarPresenter.this.followText.setProgress(0.0f, 1.0f);
                        TitleBarPresenter.this.followImage.setProgress(0.0f, 1.0f);
                        TitleBarPresenter.this.titleRoot.setBackgroundResource(R.drawable.photo_toolbar_transparent_background);
                    }
                }
            }
        });
    }

    @Override
    protected final void registerEventBus() {
        // Registers with the default EventBus after the base registration, and unregisters before
        // the base in the mirror method, so follow events reach this presenter only between the
        // two calls.
        super.registerEventBus();
        EventBus.getDefault().register(this);
    }

    @Override
    protected final void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
        super.unregisterEventBus();
    }

    // Interpolates each ARGB channel from startColor towards endColor.
    static int blendColor(float fraction, int startColor, int endColor) {
        // Each channel is start + (end - start) * fraction, truncated toward zero. Fraction 0
        // returns startColor and 1 returns endColor; fraction 0.5 from alpha 255 to 0 gives 255 +
        // (int)(-127.5) = 128. Callers here pass fractions within 0..1.
        int startAlpha = (startColor >> 24) & 255;
        int startRed = (startColor >> 16) & 255;
        int startGreen = (startColor >> 8) & 255;
        int startBlue = startColor & 255;
        return ((startAlpha + (int) ((((endColor >> 24) & 255) - startAlpha) * fraction)) << 24)
                | ((startRed + (int) ((((endColor >> 16) & 255) - startRed) * fraction)) << 16)
                | ((startGreen + (int) ((((endColor >> 8) & 255) - startGreen) * fraction)) << 8)
                | ((int) (((endColor & 255) - startBlue) * fraction) + startBlue);
    }

    /**
     * Drives the follow text and image with both values, and each toolbar button with progress
     * alone. The scroll listener calls it with (0,1) at the top, (1,0) past the maximum offset,
     * and (p, 1-p) in between.
     */
    private void applyProgress(float progress, float reverseProgress) {
        this.followText.setProgress(progress, reverseProgress);
        this.followImage.setProgress(progress, reverseProgress);
        this.moreButton.setProgress(progress);
        this.backButton.setProgress(progress);
        this.forwardButton.setProgress(progress);
        this.likeButton.setProgress(progress);
    }

    /**
     * EventBus delivers each posted FollowEvent here on the main thread while the presenter is
     * registered. It acts only when the event's user equals this photo's author and is now
     * followed.
     */
    public final void onEventMainThread(FollowEvent followEvent) {
        if (followEvent != null && followEvent.user != null && followEvent.user.equals(this.photo.entity.user) && followEvent.user.isFollowed()) {
            if (this.followAnimator == null) {
                // Slides the follow view right by its own width over 400 milliseconds. The end
                // listener hides it and resets the translation, so it sits in its original place
                // if shown again.
                this.followAnimator = ObjectAnimator.ofFloat(this.followView, View.TRANSLATION_X, new float[]{(float) this.followView.getWidth()});
                this.followAnimator.setDuration(400);
                this.followAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        TitleBarPresenter.this.followView.setVisibility(8);
                        TitleBarPresenter.this.followView.setTranslationX(0.0f);
                    }
                });
            }
            // A second follow event while the slide is running does not restart it.
            if (!this.followAnimator.isRunning()) {
                this.followAnimator.start();
            }
        }
    }
}
