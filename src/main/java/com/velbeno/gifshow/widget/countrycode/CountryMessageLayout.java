/*
 * Shows a country name and code in one TextView and keeps them in the shared countryMessage
 * holder. On attach, if automatic lookup is still enabled, a CountryCodeFetcher is started with
 * phoneNumber, and a non-empty resolved code is stored, shown and passed on to fetchListener. A
 * click marks that lookup cancelled and opens SelectCountryActivity, whose OK result overwrites
 * the same holder. setCountryMessage turns automatic lookup off for later attaches. The TextView
 * is bound in onFinishInflate, so text can only be updated after inflation, and the hosting
 * context must be a GifshowActivity.
 */
package com.velbeno.gifshow.widget.countrycode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.SelectCountryActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.interact.CountryCodeFetcher;
import com.velbeno.utility.StringUtils;

public class CountryMessageLayout extends LinearLayout {
    final CountryMessage countryMessage = new CountryMessage();
    /**
     * Optional; a null listener is skipped, and it is told only about automatic lookups, not
     * picker choices.
     */
    CountryCodeFetcher.CountryCodeCallback fetchListener;
    @BindView(R.id.country_code_tv)
    TextView mCountryCodeTextView;
    private String phoneNumber;
    private boolean autoFetch = true;
    private CountryCodeFetcher countryCodeFetcher;

    public CountryMessageLayout(Context context) {
        this(context, null);
    }

    public CountryMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFetch) {
            // Each attach builds a new fetcher, so any earlier one is flagged before its reference
            // is replaced.
            cancelFetch();
            countryCodeFetcher = new CountryCodeFetcher(getContext(), phoneNumber, new CountryCodeFetcher.CountryCodeCallback() {
                @Override
                public void onCountryCodeResolved(String countryName, String countryCode, int type, String message) {
                    // A null or empty code is ignored: the text stays as it was and fetchListener
                    // is not called.
                    if (!StringUtils.isEmpty((CharSequence) countryCode)) {
                        countryMessage.countryCode = countryCode;
                        countryMessage.countryName = countryName;
                        updateCountryText();
                        if (fetchListener != null) {
                            fetchListener.onCountryCodeResolved(countryName, countryCode, type, message);
                        }
                    }
                }
            });
            countryCodeFetcher.start();
        }
    }


    void updateCountryText() {
        mCountryCodeTextView.setText(countryMessage.countryName + " " + countryMessage.countryCode);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFetch();
    }

    /**
     * With no fetcher yet (never attached, or auto fetch off) this does nothing; the reference is
     * kept after flagging.
     */
    private void cancelFetch() {
        if (countryCodeFetcher != null) {
            countryCodeFetcher.cancelled = true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelFetch();
                // The cast throws ClassCastException if the view is hosted by any other Context.
                GifshowActivity context = (GifshowActivity) getContext();
                context.startActivityForCallback(new Intent(context, SelectCountryActivity.class), 3, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // 3 matches the request code passed above; a cancelled picker or missing
                        // data leaves the current values.
                        if (resultCode == Activity.RESULT_OK && requestCode == 3 && data != null) {
                            try {
                                String extractCode = data.getStringExtra("COUNTRY_CODE");
                                String extractName = data.getStringExtra("COUNTRY_NAME");
                                countryMessage.countryCode = extractCode;
                                countryMessage.countryName = extractName;
                                updateCountryText();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                context.overridePendingTransition(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.scale_down);
            }
        });
    }

    /**
     * Read only in onAttachedToWindow, so it must be set before the view attaches to affect the
     * lookup.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setOnCountryCodeFetchedListener(CountryCodeFetcher.CountryCodeCallback listener) {
        this.fetchListener = listener;
    }

    /**
     * Returns the live holder, which later lookups and picker results keep mutating.
     */
    public CountryMessage getCountryMessage() {
        return this.countryMessage;
    }

    public void setCountryMessage(CountryMessage msg) {
        // Must run after inflation because updateCountryText uses the bound TextView; the fields
        // are copied, so msg itself is not kept.
        this.autoFetch = false;
        cancelFetch();
        this.countryMessage.countryCode = msg.countryCode;
        this.countryMessage.countryName = msg.countryName;
        updateCountryText();
    }

    public static final class CountryMessage {
        public String countryCode;
        public String countryName;
    }
}
