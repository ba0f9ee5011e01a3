/*
 * Handles a choice from a profile avatar's dialog: copying the user id, reporting the user,
 * blocking or unblocking, opening the avatar full screen, or cancelling. The which argument is
 * compared with string resource ids, so the dialog must report each item by the string id of its
 * label. Report and block need a logged-in viewer. When there is none, a login is requested, and
 * once it finishes onClick is called again with the same dialog and which, which resumes the
 * chosen action.
 */
package com.velbeno.gifshow.profile;

import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.activity.AvatarActivity;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.retrofit.tools.WebUrls;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.webview.ReportInfo;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.gifshow.webview.WebViewUrls;

final class AvatarDialogListener implements DialogInterface.OnClickListener {
    final ProfileFragment fragment;

    AvatarDialogListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // With no user loaded on the fragment, every choice is ignored, including the cancel
        // logging.
        if (this.fragment.mUser != null) {
            if (which == AppResources.StringRes.click_to_copy) {
                // A copy failure is only printed. The log calls below still run, so the click is
                // recorded even when the clipboard was not set.
                try {
                    ((ClipboardManager)this.fragment.getActivity().getSystemService("clipboard")).setText(this.fragment.mUser.getId());
                    ToastUtil.notify(this.fragment.getString(AppResources.StringRes.user_id_copied));
                }
                catch(Throwable e) {
                    e.printStackTrace();
                }

                ProfileLogger.logProfileClick("avatar_copy", this.fragment.mUser.getId(), 0, 811);
                StatLogger.log("profile_copy_uid");
            }
            else if (which == AppResources.StringRes.report) {
                // After login, onClick runs from the top again, so this check is repeated and the
                // report opens only once the login has taken effect.
                if (!MainApplication.currentUser.isLogin()) {
                    QCurrentUser.requireLogin(31, this.fragment.mUser, this.fragment.getActivity(), new LoginAction() {
                        @Override
                        public final void onLoginFinished() {
                            AvatarDialogListener.this.onClick(dialog, which);
                        }
                    });
                }
                else {
                    ReportInfo info = new ReportInfo();
                    info.mRefer = this.fragment.getRefer();
                    info.mPreRefer = this.fragment.getPreRefer();
                    info.mSourceType = "user";
                    info.mUserId = this.fragment.mUser.getId();
                    info.mExpTag = this.fragment.expTag;
                    // The report page address is the report URL combined with the refer,
                    // pre-refer, source type, user id and exp tag set above.
                    WebViewActivity.WebViewIntentBuilder builder = new WebViewActivity.WebViewIntentBuilder(this.fragment.getActivity(), WebViewUrls.buildUrl(WebUrls.REPORT_URL, info));
                    builder.pageUri = "ks://report";
                    this.fragment.getActivity().startActivity(builder.build());
                    ProfileLogger.logProfileClick("avatar_report", this.fragment.mUser.getId(), 0, 807);
                    StatLogger.log("profile_report");
                }
            }
            else if (which == AppResources.StringRes.add_blacklist || which == AppResources.StringRes.unblock) {
                if (!MainApplication.currentUser.isLogin()) {
                    QCurrentUser.requireLogin(32, this.fragment.mUser, this.fragment.getActivity(), new LoginAction() {
                        @Override
                        public final void onLoginFinished() {
                            AvatarDialogListener.this.onClick(dialog, which);
                        }
                    });
                }
                else if(this.fragment.mUser.isBlacked) {
                    this.fragment.unblockUser();
                    ProfileLogger.logProfileClick("avatar_unblock", this.fragment.mUser.getId(), 0, 808);
                    StatLogger.log("profile_unblock");
                }
                else {
                    this.fragment.blockUser();
                    ProfileLogger.logProfileClick("avatar_block", this.fragment.mUser.getId(), 0, 808);
                    StatLogger.log("profile_block");
                }
            }
            else if (which == AppResources.StringRes.profile_full_screen) {
                // The host activity is cast to GifshowActivity, so this choice requires the
                // fragment to sit in one.
                AvatarActivity.start((GifshowActivity) this.fragment.getActivity(), this.fragment.mUser, this.fragment.mAvatarInfo);
            }
            else if (which == AppResources.StringRes.cancel) {
                ProfileLogger.logProfileClick("avatar_cancel", this.fragment.mUser.getId(), 0, 812);
            }
        }
    }
}
