/*
 * Fills one single-line text view from a QUser. It shows the bannerUrl with whitespace runs
 * collapsed, or, when extraInfo is present, its display text plus the contact name found for its
 * contactId.
 */
package com.velbeno.gifshow.fragment.user;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.util.ContactHelper;
import com.velbeno.utility.StringUtils;

public class UserTextPresenter extends Presenter<QUser> {
    @BindView(com.kwai.intl.R.id.login_psd_et) TextView mTextView;

    @Override
    protected final void onBind(QUser qUser, Object callerContext) {
        super.onBind(qUser, callerContext);
        this.mTextView.setSingleLine();
        // An empty or null bannerUrl hides the view and clears its text, so nothing from an
        // earlier bind stays shown.
        if (TextUtils.isEmpty(qUser.bannerUrl)) {
            this.mTextView.setVisibility(8);
            this.mTextView.setText("");
        } else {
            this.mTextView.setVisibility(0);
            // Each run of whitespace, including newlines, becomes one space, so a, a newline, two
            // spaces and b shows as a b.
            this.mTextView.setText(qUser.bannerUrl.replaceAll("\\s+", " "));
        }
        if (qUser.extraInfo != null) {
            String text = qUser.extraInfo.displayText;
            if (!TextUtils.isEmpty(qUser.extraInfo.contactId)) {
                String contactName = ContactHelper.getContactName(qUser.extraInfo.contactId);
                if (!StringUtils.isEmpty((CharSequence) contactName)) {
                    // Two spaces separate the parts, so display text Friend and contact Bo give
                    // Friend  Bo. Without a contact name the display text stands alone and still
                    // replaces the banner text.
                    text = text + "  " + contactName;
                }
            }
            this.mTextView.setVisibility(0);
            this.mTextView.setText(text);
        }
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        ButterKnife.bind(this, this.rootView);
    }
}
