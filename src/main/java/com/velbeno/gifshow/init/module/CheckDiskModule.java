/*
 * After launch, checks disk availability on the shared worker. If the home activity exists and the
 * disk is unavailable, it shows a low-space warning on the UI thread.
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.util.Dialogs;

public class CheckDiskModule extends InitModule {
	@Override
	public final void onPostLaunch() {
		super.onPostLaunch();
		runOnWorker(new Runnable() {
			@Override
			public void run() {
				final HomeActivity activity = HomeActivity.getInstance();
				if (activity != null && (!CacheManager.getInstance().isDiskAvailable())) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Any Throwable from showing the warning is printed and ignored.
							try {
								Dialogs.showLowSpaceWarning(activity);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
	}
}
