/*
 * Asks the package manager for every activity that accepts a plain-text SEND intent and wraps each
 * one in a ShareItem with its icon. If any step throws, the stack trace is printed and the items
 * built so far are returned.
 */
package com.velbeno.gifshow.share.misc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public final class ShareTargetQuery {
    public static List<ShareItem> queryShareTargets(Context context) {
        List<ShareItem> items = new ArrayList();
        try {
            List resolveInfos = new ArrayList();
            Intent intent = new Intent("android.intent.action.SEND", null);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setType("text/plain");
            resolveInfos.addAll(context.getPackageManager().queryIntentActivities(intent, 0));
            if (!resolveInfos.isEmpty()) {
                for (ResolveInfo resolveInfo : (List<ResolveInfo>) resolveInfos) {
                    ShareItem shareItem = new ShareItem();
                    // In each item, title gets the package name, url the activity class name and
                    // packageName the user-visible label, so readers of ShareItem must use these
                    // fields as filled here.
                    shareItem.title = resolveInfo.activityInfo.packageName;
                    shareItem.url = resolveInfo.activityInfo.name;
                    shareItem.packageName = String.valueOf(resolveInfo.loadLabel(context.getPackageManager()));
                    shareItem.icon = resolveInfo.loadIcon(context.getPackageManager());
                    items.add(shareItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
