/*
 * Shows a two-stage rating prompt. The user picks stars, and the dialog moves to a result stage
 * whose texts depend on the score. The confirm button then sends scores of 4 or more to the app's
 * store page and lower scores to an in-app feedback web page. The source string from newInstance
 * survives recreation and is attached to every analytics event: show, cancel, good and bad. On the
 * result stage, back returns to the star stage instead of closing; on the star stage, back
 * cancels. The transitioning flag is shared between the back handler and the fade-out listener, so
 * a second back press cannot restart the return animation.
 */
package com.velbeno.gifshow.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.retrofit.tools.WebUrls;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.gifshow.webview.WebViewUrls;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.utils.DeviceInfo;

public class RatingDialog extends DialogFragment {

    @BindView(R.id.player_duration)  RatingBar mRatingBar;
    @BindView(R.id.player_current_position)
    TextView   mDialogTitleView;
    @BindView(R.id.player_seekbar)
    TextView   mDialogContentView;
    @BindView(R.id.list)
    TextView   mDialogBottomTextView;
    @BindView(R.id.smallLabel)
    View       mDialogBottomDividerView;

    /**
     * Key used for both the fragment arguments and the saved instance state, so onCreate can read
     * the source from either place.
     */
    private final static String ARG_SOURCE = "arg_source";

    /**
     * Passes source through the arguments bundle rather than a constructor, so the framework can
     * rebuild the fragment with it after recreation.
     */
    public static RatingDialog newInstance(String source) {

        RatingDialog fragment = new RatingDialog();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    private String source;
    /**
     * True from the start of the return-to-stars animation until the bottom text's fade-out ends;
     * only the dialog's back handler reads it.
     */
    boolean transitioning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The show event is reported only on first creation. A recreated fragment restores source
        // from the saved state and reports nothing, so recreation does not count as a second
        // prompt.
        if (savedInstanceState == null) {
            source = getArguments().getString(ARG_SOURCE);
            LogDispatcher.reportDeferred("ks://pro/rating_v2",
                                         "prompt",
                                         "source", source,
                                         "operation", "show");
        } else {
            source = savedInstanceState.getString(ARG_SOURCE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_SOURCE, source);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(AppResources.Layout2.dialog_rating, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The first rating change moves the dialog into its result stage.
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A touch listener that consumes every event freezes the stars at the chosen
                // rating; the back handler sets it to null to unlock them.
                mRatingBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                mDialogBottomTextView.setVisibility(View.VISIBLE);
                mDialogBottomDividerView.setVisibility(View.VISIBLE);
                AnimationUtil.fadeIn(mDialogBottomDividerView, 400).start();
                AnimationUtil.fadeIn(mDialogBottomTextView, 400).start();
                // Moves the bar up by 20 dp converted to pixels and shrinks it to 75%; the back
                // handler undoes this with an offset of 0 and a scale of 1.
                AnimationUtil.translateAndScale(
                        mRatingBar, -DisplayUtils.dipToPx(MainApplication.getInstance(), 20),
                        0.75f);
                // Example: 4.0 or 4.5 stars pick the praise texts, while 3.5 picks the feedback
                // texts; the same threshold of 4 decides the action in ratingAction.
                if (mRatingBar.getRating() >= 4) {
                    mDialogBottomTextView.setText(AppResources.StringRes.rate_praise);
                    mDialogTitleView.setText(AppResources.StringRes.pro_rate_result_title);
                    mDialogContentView.setText(AppResources.StringRes.pro_rate_result_praise_content);
                } else {
                    mDialogBottomTextView.setText(AppResources.StringRes.rate_feedback);
                    mDialogTitleView.setText(AppResources.StringRes.pro_rate_result_title);
                    mDialogContentView.setText(AppResources.StringRes.pro_rate_result_feedback_content);
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        this.setStyle(android.app.DialogFragment.STYLE_NO_TITLE, AppResources.Style.Theme_Dialog_Rating);
        // Subclasses Dialog only to replace back handling; the result stage is recognised by the
        // bottom text being visible.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mDialogBottomTextView.getVisibility() == View.VISIBLE) {
                    // Go back from the result page to the rating page
                    if (!transitioning) {
                        transitioning = true;
                        mRatingBar.setOnTouchListener(null);
                        final Animator smallLabel = AnimationUtil.fadeOut(mDialogBottomDividerView,
                                                                          400);
                        smallLabel.addListener(new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(Animator animation) {
                                mDialogBottomDividerView.setVisibility(View.GONE);
                            }
                        });
                        smallLabel.start();
                        final Animator list = AnimationUtil.fadeOut(mDialogBottomTextView, 400);
                        list.addListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animation) {
                                mDialogBottomTextView.setVisibility(View.GONE);
                                transitioning = false;
                            }
                        });
                        list.start();
                        AnimationUtil.translateAndScale(mRatingBar, 0, 1f);
                        mDialogTitleView.setText(AppResources.StringRes.pro_rate_me_title);
                        mDialogContentView.setText(AppResources.StringRes.pro_rate_me_content);
                    }
                } else {
                    // cancel() goes through the dialog's cancel path, which ends in onCancel and
                    // its cancel event.
                    cancel();
                }
            }
        };

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Outside taps do nothing, so the only ways out are back, the close button and the confirm
        // button.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LogDispatcher.reportDeferred("ks://pro/rating_v2",
                                     "prompt",
                                     "source", source,
                                     "operation", "cancel");
    }

    /**
     * DialogFragment.dismiss does not run onCancel, so closing with this button reports no cancel
     * event.
     */
    @OnClick(R.id.close_action) void closeDialog() {
        this.dismiss();
    }

    @OnClick(R.id.finished_action) void ratingAction() {
        if (mRatingBar.getRating() >= 4) {
            try {
                // If the store app is installed, the market URI is pinned to its package;
                // otherwise the web URL opens in whatever activity handles it.
                if (DeviceInfo.isPackageInstalled(getActivity(), "com.android.vending")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                               Uri.parse(
                                                       "market://details?id=" + MainApplication.getInstance().getPackageName()));
                    intent.setPackage("com.android.vending");
                    getActivity().startActivity(intent);
                } else {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=com.kwai.intl"));
                    getActivity().startActivity(marketIntent);
                }
            } catch(ActivityNotFoundException e) {
                e.printStackTrace();
            }
            LogDispatcher.reportDeferred("ks://pro/rating_v2",
                                         "prompt",
                                         "source", source,
                                         "operation", "good",
                                         "score", mRatingBar.getRating());
        } else {
            // Low scores open the feedback page in WebViewActivity; this startActivity call sits
            // outside the try block.
            getActivity().startActivity(new WebViewActivity.WebViewIntentBuilder(
                    getActivity(), WebViewUrls.buildUrl(WebUrls.FEEDBACK_SUBMIT_URL, 1)).build());
            LogDispatcher.reportDeferred("ks://pro/rating_v2",
                                         "prompt",
                                         "source", source,
                                         "operation", "bad",
                                         "score", mRatingBar.getRating());
        }
        this.dismiss();
    }
}
