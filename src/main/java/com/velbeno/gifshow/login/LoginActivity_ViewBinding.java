/*
 * Connects LoginActivity's view fields and click handlers to a view tree. The constructor looks up
 * each required view in source, assigns it to target, and wires the more-options and close views
 * to showMoreOptions and finishActivity. unbind reverses all of this once.
 */
package com.velbeno.gifshow.login;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
	private LoginActivity target;

	/**
	 * Kept so unbind can detach the click listeners it set.
	 */
	private View viewMoreLogin;
	private View viewCloseLogin;

	public LoginActivity_ViewBinding(final LoginActivity target, View source) {
		this.target = target;

		// The findRequired lookups throw when a view is missing, naming the field in the message.
		target.mMoreLoginLayout = Utils.findRequiredViewAsType(source, LoginRes.id.more_login_layout, "field 'mMoreLoginLayout'", RecyclerView.class);
		target.mFastLoginLayout = Utils.findRequiredView(source, LoginRes.id.fast_login_layout, "field 'mFastLoginLayout'");
		target.mLoginBlurLayout = Utils.findRequiredView(source, LoginRes.id.login_blur_layout, "field 'mLoginBlurLayout'");
		target.mProtocolView = Utils.findRequiredViewAsType(source, LoginRes.id.protocol_tv, "field 'mProtocolView'", TextView.class);

		viewMoreLogin = Utils.findRequiredView(source, LoginRes.id.tv_more_login, "method 'showMoreOptions'");
		// A debouncing listener drops further clicks until the first one has been handled, so a
		// double tap runs showMoreOptions once.
		viewMoreLogin.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View v) {
				target.showMoreOptions();
			}
		});

		viewCloseLogin = Utils.findRequiredView(source, LoginRes.id.close_login, "method 'finishActivity'");
		viewCloseLogin.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View v) {
				target.finishActivity();
			}
		});
	}

	@Override
	public void unbind() {
		LoginActivity target = this.target;
		// A second unbind throws, because target has already been cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mMoreLoginLayout = null;
		target.mFastLoginLayout = null;
		target.mLoginBlurLayout = null;
		target.mProtocolView = null;

		// Clearing the listeners stops the views from holding the activity through the anonymous
		// listeners.
		viewMoreLogin.setOnClickListener(null);
		viewMoreLogin = null;
		viewCloseLogin.setOnClickListener(null);
		viewCloseLogin = null;
	}
}
