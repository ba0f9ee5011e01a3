/*
 * Reads the distribution channel from the first line of the bundled asset "channel.mf" into
 * MainApplication.channel, using "UNKNOWN" when the line is missing or empty or the read fails.
 * Five seconds later, a non-empty test channel from TestConfig replaces it.
 */
package com.velbeno.gifshow.init.module;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.init.InitModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ChannelInitModule extends InitModule {
	public static void loadChannel() {
		BufferedReader reader = null;
		try {
			AssetManager assets = MainApplication.getInstance().getAssets();
			reader = new BufferedReader(new InputStreamReader(assets.open("channel.mf")));
			String line = reader.readLine();
			// readLine returns null for an empty file, which isEmpty also treats as empty.
			if (TextUtils.isEmpty(line)) {
				MainApplication.channel = "UNKNOWN";
			} else {
				MainApplication.channel = line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MainApplication.channel = "UNKNOWN";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Each call schedules its own override, so code reading channel before the delay ends sees
		// the asset value.
		runOnWorkerDelayed(new Runnable() {
			@Override
			public final void run() {
				String testChannel = TestConfig.getTestChannel();
				if (!TextUtils.isEmpty(testChannel)) {
					MainApplication.channel = testChannel;
				}
			}
		});
	}

	@Override
	public final void onApplicationCreate(MainApplication application) {
		loadChannel();
	}
}
