/*
 * Blocks a push message whose id was seen recently. The ids live in a static list, read once from
 * PreferenceStore at class initialisation. The list is written back after each new id and capped
 * at 10 entries, with the oldest dropped first.
 */
package com.velbeno.gifshow.push.process.filter;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.push.model.PushMessageData;
import com.velbeno.gifshow.util.gson.TypeTokens;

import java.util.List;

public final class DuplicateFilter implements PushFilter {
    /**
     * When no list is stored, this stays null, and every message passes without any id being
     * recorded.
     */
    private static final List<String> recentMessageIds = PreferenceStore.getPushUniqueIds(TypeTokens.stringListType);

    @Override
    public final boolean isBlocked(PushMessageData message) {
        boolean isBlocked = false;
        if (recentMessageIds == null) {
            return false;
        }
        if (recentMessageIds.contains(message.id)) {
            isBlocked = true;
        } else {
            recentMessageIds.add(message.id);
            // Adding an 11th id makes size 11, so index 0, the oldest, is removed, leaving 10. A
            // blocked duplicate is not moved, so it still ages out after ten newer ids.
            if (recentMessageIds.size() > 10) {
                recentMessageIds.remove(0);
            }
            PreferenceStore.setPushUniqueIds(recentMessageIds);
        }
        return isBlocked;
    }
}
