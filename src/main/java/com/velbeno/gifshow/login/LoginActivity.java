/*
 * Shows the sign-in screen: a tappable terms and privacy notice, up to two large social-login
 * buttons, a phone button, and a list of further platforms that slides in over the buttons.
 * onCreate reads the photo, user and source extras, builds the notice, fills the options through
 * setupLoginOptions and posts the entry animation. showMoreOptions and onBackPressed switch
 * between the button panel and the list. Both share mAnimator, so a new transition is refused
 * while one is running. A HomeRefreshEvent from the EventBus ends the screen with RESULT_OK, while
 * back from the button panel animates it away before finishing.
 */
package com.velbeno.gifshow.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwai.intl.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.design.button.ButtonDrawables;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.events.HomeRefreshEvent;
import com.velbeno.gifshow.framework.lifecycle.ActivityLifecycleAdapter;
import com.velbeno.gifshow.framework.lifecycle.ActivityLifecycleListener;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.account.EmailPlatform;
import com.velbeno.gifshow.login.account.PhonePlatform;
import com.velbeno.gifshow.login.adapter.PlatformAdapter;
import com.velbeno.gifshow.login.callback.ShowFriendsListener;
import com.velbeno.gifshow.login.logging.LoginStats;
import com.velbeno.gifshow.login.model.GooglePlatform;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.model.WeChatLogin;
import com.velbeno.gifshow.login.scroll.LoginManager;
import com.velbeno.gifshow.login.scroll.SocialLoginPlatforms;
import com.velbeno.gifshow.util.ColorURLSpan;
import com.velbeno.gifshow.util.IntentClickableSpan;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.AnimatorUtils;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.HideAnimatorListener;
import com.velbeno.utility.ShowAnimatorListener;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginActivity extends GifshowActivity {

    /**
     * Null when the caller passed no photo or the extra could not be read; getStatParams then
     * reports "-1".
     */
    private QPhoto mPhoto;
    private QUser mUser;
    /**
     * Entry source taken from arg_source (0 when absent) and passed to logLoginEntry.
     */
    private int mSource;
    /**
     * Last transition started on the login views; it is checked before starting another so taps
     * and back presses during a running animation are ignored.
     */
    private Animator mAnimator;

    @BindView(R.id.fast_login_layout1)
    RecyclerView mMoreLoginLayout;
    @BindView(R.id.clear)
    View mFastLoginLayout;
    @BindView(R.id.input)
    View mLoginBlurLayout;
    @BindView(R.id.close_login)
    TextView mProtocolView;

    /**
     * Holds the values buildLoginIntent copies into extras: source is required, while photo, user
     * and hideStatusBar are optional.
     */
    public static final class LoginParams {
        final int source;
        QPhoto photo;
        QUser user;
        boolean hideStatusBar;

        public LoginParams(int source) {
            this.source = source;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LoginRes.layout.activity_login);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);

        ButterKnife.bind(this);
        // Needed for onEventMainThread to receive events; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Any failure reading the extra is swallowed and leaves the field null.
        try {
            mPhoto = (QPhoto) getIntent().getParcelableExtra("arg_photo");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            mUser = (QUser) getIntent().getParcelableExtra("arg_user");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        mSource = getIntent().getIntExtra("arg_source", 0);

        String serviceAgreement = getString(LoginRes.string.user_service_protocol);
        String privacyPerlicy = getString(LoginRes.string.signup_agreement_attachment);
        // Both link labels are substituted into the notice text, which the spans below then locate
        // by search.
        String protocol = StringUtils.getString(this, LoginRes.string.pro_protocol_info, serviceAgreement, privacyPerlicy);
        SpannableString spannable = new SpannableString(protocol);
        WebViewActivity.WebViewIntentBuilder serviceBuilder =
                new WebViewActivity.WebViewIntentBuilder(this, "https://m.app.example/public/protocol/service");
        serviceBuilder.pageUri = "ks://protocol/service";
        Intent serviceIntent = serviceBuilder.build();
        WebViewActivity.WebViewIntentBuilder privacyBuilder =
                new WebViewActivity.WebViewIntentBuilder(this, "https://m.app.example/public/protocol");
        privacyBuilder.pageUri = "ks://protocol";
        Intent privacyIntent = privacyBuilder.build();

        // indexOf finds the first occurrence, and the span covers exactly the label; for example,
        // a label found at 10 with length 5 becomes span [10, 15). This relies on the formatted
        // text containing both labels.
        int pos = protocol.indexOf(serviceAgreement);
        spannable.setSpan(new IntentClickableSpan(serviceIntent, ColorURLSpan.LINK_COLOR), pos, pos + serviceAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        pos = protocol.indexOf(privacyPerlicy);
        spannable.setSpan(new IntentClickableSpan(privacyIntent, ColorURLSpan.LINK_COLOR), pos, pos + privacyPerlicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mProtocolView.setText(spannable);
        // A transparent highlight leaves no coloured block on a tapped link; LinkMovementMethod is
        // what passes taps on to the clickable spans.
        mProtocolView.setHighlightColor(Color.TRANSPARENT);
        mProtocolView.setMovementMethod(LinkMovementMethod.getInstance());

        setupLoginOptions();

        // post defers this until the views are attached and laid out, so the animators work on
        // measured views.
        mLoginBlurLayout.post(new Runnable() {
            @Override
            public void run() {
                mAnimator = AnimationUtil.createShowAnimator(mFastLoginLayout);
                if (mAnimator != null) {
                    AnimationUtil.createFadeInAnimator(mLoginBlurLayout, 300).start();
                }
            }
        });

        // The saved state is null only on first creation, so a recreated activity does not log the
        // entry a second time.
        if (savedInstanceState == null) {
            LoginStats.logLoginEntry(mSource);
        }
    }

    @Override
    protected void onDestroy() {
        // Without this the bus keeps a reference to the destroyed activity and keeps delivering
        // events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setScreenMode(1);
    }

    @Override
    protected final void applyWindowFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Set by buildLoginIntent when the calling activity was fullscreen, so this screen matches
        // it.
        if (getIntent().getBooleanExtra("arg_hide_status_bar", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Filters the locale's platform ids in place, then creates handlers again from the surviving
     * ids to fill the two buttons and the list.
     */
    private void setupLoginOptions() {
        // keep available platforms, and up to two unavailable ones that are neither Google nor WeChat
        List<Integer> platformIds = SocialLoginPlatforms.getPlatformIdsForLocale();
        int count = 0;
        // count counts every kept platform, available or not, so an unavailable platform survives
        // only while fewer than two have been kept. For example, with [available A, unavailable B,
        // unavailable C], A and B are kept and C is removed when count reaches 2.
        for (Iterator<Integer> iterator = platformIds.iterator(); iterator.hasNext(); ) {
            Platform platform = SocialLoginPlatforms.createHandler(this, iterator.next());
            if (platform == null
                    || (!platform.isAvailable()
                    && !(count < 2 && !(platform instanceof GooglePlatform) && !(platform instanceof WeChatLogin)))) {
                iterator.remove();
            } else {
                count++;
            }
        }

        // Hide the fast login buttons that have no platform
        if (platformIds.size() > 0) {
            // With one surviving id only the second button is hidden; with none, both are hidden.
            if (platformIds.size() < 2) {
                findViewById(LoginRes.id.fast_login_layout2).setVisibility(View.GONE);
            }
        } else {
            findViewById(LoginRes.id.fast_login_layout1).setVisibility(View.GONE);
            findViewById(LoginRes.id.fast_login_layout2).setVisibility(View.GONE);
        }

        // Bind the first two platforms to buttons, the rest go to the list
        List<Platform> morePlatforms = new ArrayList<>();
        // Email is always the list's first entry, so the list is never empty even when no social
        // id remains.
        morePlatforms.add(new EmailPlatform(this));
        // Indexes 0 and 1 go to the buttons and the rest follow Email in the list; with four ids,
        // for example, the list holds Email and ids 2 and 3.
        for (int i = 0; i < platformIds.size(); i++) {
            Platform platform = SocialLoginPlatforms.createHandler(this, platformIds.get(i));
            if (i == 0) {
                bindPlatformButton(LoginRes.id.fast_login_layout1, platform);
            } else if (i == 1) {
                bindPlatformButton(LoginRes.id.fast_login_layout2, platform);
            } else {
                morePlatforms.add(platform);
            }
        }

        final PhonePlatform phonePlatform = new PhonePlatform(this);
        findViewById(LoginRes.id.fast_login_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 4; the result arrives through this listener.
                startActivityForCallback(PhoneAccountActivity.createIntent(LoginActivity.this), 4, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            new LoginManager().onLoginSucceeded();

                            // On success the log waits until this listener sees an activity
                            // destroyed. It then removes itself, so it logs only once.
                            addLifecycleListener(new ActivityLifecycleAdapter() {
                                @Override
                                public void onActivityDestroyed(Activity activity) {
                                    super.onActivityDestroyed(activity);

                                    // The login state comes from EXTRA_RETURN_RESULT and is 0 when
                                    // data is null or the extra is missing.
                                    int loginState = data != null
                                            ? data.getIntExtra(Intent.EXTRA_RETURN_RESULT, 0) : 0;
                                    LoginStats.logLoginSuccess(phonePlatform, loginState);

                                    ((GifshowActivity) activity).removeLifecycleListener((ActivityLifecycleListener) this);
                                }
                            });
                        } else {
                            int loginState = data != null
                                    ? data.getIntExtra(Intent.EXTRA_RETURN_RESULT, 0) : 0;
                            // A failure is logged at once, with the exception taken from the
                            // returned data.
                            LoginStats.logLoginFailure(phonePlatform, LoginStats.getLoginException(data), loginState);
                        }
                    }
                });

                // The start is logged after the phone screen has been requested.
                LoginStats.logLoginStart(phonePlatform);
            }
        });

        mMoreLoginLayout.setItemAnimator(null);
        mMoreLoginLayout.setLayoutManager(new LinearLayoutManager(this));
        mMoreLoginLayout.setAdapter(new PlatformAdapter(morePlatforms));
    }

    /**
     * Colour, title and icon resources are looked up by platform id; each click creates a new
     * LoginManager with a ShowFriendsListener as its callback.
     */
    private void bindPlatformButton(int layoutId, final Platform platform) {
        int platformId = platform.getPlatformId();
        int color = SocialLoginPlatforms.getColorRes(platformId);
        int title = SocialLoginPlatforms.getTitleRes(platformId);
        int icon = SocialLoginPlatforms.getLightIconRes(platformId);
        LinearLayout layout = (LinearLayout) findViewById(layoutId);
        TextView nameView = (TextView) layout.findViewById(LoginRes.id.platform_name);
        ImageView iconView = (ImageView) layout.findViewById(LoginRes.id.platform_icon);
        layout.setBackgroundDrawable(ButtonDrawables.create(color, LoginRes.dimen.button_radius_20));
        nameView.setText(title);
        iconView.setImageResource(icon);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoginManager().login(platform, LoginActivity.this, new ShowFriendsListener(LoginActivity.this, platform));
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any open keyboard once the screen is no longer visible.
        DisplayUtils.hideSoftInput(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources turn off the window exit transition, since the screen's own animators do
        // the hiding.
        overridePendingTransition(0, 0);
    }

    @Override
    public final String getUrl() {
        return "ks://overseaLogin";
    }

    public final String getStatUrl() {
        return getUrl();
    }

    @Override
    public final String[] getStatParams() {
        // Keys and values alternate; "-1" stands in for a missing photo or user.
        return new String[] {
                "photoid", mPhoto == null ? "-1" : mPhoto.entity.photoId,
                "userid", mUser == null ? "-1" : mUser.getUserId(),
        };
    }

    @Override
    public final int getCategory() {
        return 1;
    }

    @Override
    public final int getPage() {
        return 54;
    }

    @Override
    public void onBackPressed() {
        // When the list is showing, back collapses it to the buttons; otherwise it closes the
        // screen.
        if (mMoreLoginLayout.getVisibility() == View.VISIBLE) {
            if (mAnimator != null && mAnimator.isRunning()) {
                return;
            }

            View moreLoginLayout = mMoreLoginLayout;
            View fastLoginLayout = mFastLoginLayout;
            // Reverse of showMoreOptions: over 300 ms the list slides down by its measured height
            // while the button panel grows from zero alpha and scale to full.
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(moreLoginLayout, View.TRANSLATION_Y,
                    0.0F, moreLoginLayout.getMeasuredHeight());
            ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(fastLoginLayout,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0.0F, 1.0F),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0F, 1.0F),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0F, 1.0F));
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300L);
            set.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
            set.addListener(new HideAnimatorListener(fastLoginLayout, moreLoginLayout));
            set.playTogether(slideAnimator, scaleAnimator);
            // Hardware layers are added on both views for the duration of the set.
            AnimatorUtils.addHardwareLayerListener(set, moreLoginLayout, fastLoginLayout).start();
            mAnimator = set;
        } else {
            if (mAnimator != null && mAnimator.isRunning()) {
                return;
            }

            // The screen finishes only when the hide animation ends, so it is not removed
            // mid-animation; the blur layer fades out over the same 300 ms.
            mAnimator = AnimationUtil.createHideAnimator(mFastLoginLayout);
            if (mAnimator != null) {
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        finish();
                    }
                });

                AnimationUtil.createFadeOutAnimator(mLoginBlurLayout, 300).start();
            }
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so setResult and finish
     * run on the UI thread.
     */
    public void onEventMainThread(HomeRefreshEvent event) {
        ToastUtil.notifyInPendingActivity(null, LoginRes.string.login_success_prompt);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @OnClick(2131689784)
    public void showMoreOptions() {
        // Starts only when no transition is running, though logLoginMore is logged on every tap.
        if (mAnimator == null || !mAnimator.isRunning()) {
            View moreLoginLayout = mMoreLoginLayout;
            View fastLoginLayout = mFastLoginLayout;
            // The list rises from below by its measured height to its resting place while the
            // button panel shrinks and fades to zero.
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(moreLoginLayout, View.TRANSLATION_Y,
                    moreLoginLayout.getMeasuredHeight(), 0.0F);
            ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(fastLoginLayout,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1.0F, 0.0F),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F, 0.0F),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F, 0.0F));
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300L);
            set.addListener(new ShowAnimatorListener(moreLoginLayout, fastLoginLayout));
            set.playTogether(slideAnimator, scaleAnimator);
            AnimatorUtils.addHardwareLayerListener(set, moreLoginLayout, fastLoginLayout).start();
            mAnimator = set;
        }

        LoginStats.logLoginMore();
    }

    @OnClick(2131689781)
    public void finishActivity() {
        // The close view follows the back logic: it collapses the list first if open, otherwise
        // animates out and finishes; the close is logged even when a running animation makes the
        // press do nothing.
        onBackPressed();
        LoginStats.logLoginClose();
    }
}
