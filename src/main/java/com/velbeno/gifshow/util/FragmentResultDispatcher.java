/*
 * Forwards an activity result to every fragment the manager currently lists that is added and not
 * being removed. A null manager, or a null or empty fragment list, does nothing.
 */
package com.velbeno.gifshow.util;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 将 activity result 分发给 FragmentManager 中已添加且未在移除的 Fragment。
 *
 */
public final class FragmentResultDispatcher {

    public static void dispatchActivityResult(FragmentManager manager, int requestCode,
                                              int resultCode, Intent data) {
        if (manager == null) {
            return;
        }
        List<Fragment> fragments = manager.getFragments();
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        // Iterates over a copy, so a callback that adds or removes fragments does not change the
        // list being looped over.
        for (Fragment fragment : new ArrayList<>(fragments)) {
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
