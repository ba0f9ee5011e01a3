/*
 * Represents a sticker by name and PNG path; loadAll builds the list from built-in and file
 * stickers, drops unavailable ones and orders it by a saved name sequence. The static order list
 * is refilled by that sort, changed by moveToFront and stored by saveOrder, so loadAll must run
 * first or saveOrder would store an empty or stale list.
 */
package com.velbeno.gifshow.widget.adv.model.stamp;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.preview.TextBubbleManager;
import com.velbeno.gifshow.util.AdvEditUtil;
import com.velbeno.gifshow.util.gson.TypeTokens;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AdvModel {
	/**
	 * Names in display order, shared by every model; after a sort it holds only saved names that
	 * matched a loaded sticker.
	 */
	private static List<String> order = new ArrayList<>();

	protected final String name;
	protected final String path;

	public AdvModel(String name) {
		this.name = name;
		// For name date1 the file is date1_v followed by TextBubbleManager.defaultText and .png
		// inside the sticker directory.
		this.path = MainApplication.advStickerDir.getAbsolutePath() + "/"
				+ name + "_v" + TextBubbleManager.defaultText + ".png";
	}

	public AdvModel(File file) {
		name = file.getName();
		path = file.getAbsolutePath();
	}

	public final String getPath() {
		return path;
	}

	public final String getName() {
		return name;
	}

	public final String getPathOrDefault() {
		String path = this.path;
		// Falls back when no path was set or the PNG has not been written yet.
		if (TextUtils.isEmpty(path) || !new File(path).exists())
			return AdvEditUtil.getDefaultPath();
		return path;
	}

	public abstract Drawable getPreview();

	public boolean isAvailable() {
		return true;
	}

	public abstract void execute();

	public static List<AdvModel> loadAll() {
		List<AdvModel> rtn = new ArrayList<>();
		rtn.addAll(BaseSticker.createAll());
		rtn.addAll(FileSticker.loadStickerFiles());
		removeUnavailable(rtn);
		sortByOrder(rtn);
		return rtn;
	}

	public static void removeUnavailable(List<AdvModel> src) {
		for (Iterator<AdvModel> it = src.iterator(); it.hasNext(); ) {
			AdvModel model = it.next();
			if (!model.isAvailable())
				it.remove();
		}
	}

	private static void sortByOrder(List<AdvModel> src) {
		List<AdvModel> dst = new ArrayList<>();

		List<AdvModel> modelList = new ArrayList<>(src);
		Map<String, AdvModel> nameMap = new HashMap<>();
		for (AdvModel model : modelList)
			nameMap.put(model.name, model);

		List<String> savedOrder = PreferenceStore.getStickerSequence(TypeTokens.stringListType);
		order.clear();
		order.addAll(savedOrder);

		// Example: saved [b, x, a] and loaded [a, b, c] give [b, a, c]; x is removed from order
		// and unlisted c goes last.
		for (int i = 0; i < order.size(); i++) {
			AdvModel model = nameMap.get(order.get(i));
			if (model == null) {
				// stale entry: drop it and look at the same index again
				order.remove(i);
				i--;
			} else {
				dst.add(model);
				modelList.remove(model);
			}
		}
		dst.addAll(modelList);
		src.clear();
		src.addAll(dst);
	}

	public static void saveOrder() {
		PreferenceStore.setStickerSequence(order);
	}

	public static void moveToFront(AdvModel model) {
		// Removing first keeps the name once, at index 0; the change is stored only when saveOrder
		// runs.
		order.remove(model.name);
		order.add(0, model.name);
	}

	public static int getGravity() {
		return Gravity.CENTER;
	}

	public abstract void release();

	public static Drawable getIcon() {
		return null;
	}

	public static final class ExecuteRunnable implements Runnable {

		final AdvModel model;

		public ExecuteRunnable(AdvModel model) {
			this.model = model;
		}

		@Override
		public final void run() {
			this.model.execute();
		}
	}
}
