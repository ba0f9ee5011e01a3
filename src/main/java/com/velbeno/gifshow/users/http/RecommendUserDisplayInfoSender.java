package com.velbeno.gifshow.users.http;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.RecommendUsersFragment.ActionStatInfo;
import com.velbeno.gifshow.model.response.ActionResponse;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.LocaleStringUtils;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tells the server which recommended users were shown, and on which page, through
 * n/user/recommend/interested/action. A failed report is dropped.
 */
public final class RecommendUserDisplayInfoSender {

    public enum DisplayPage {
        FOLLOW,
        PROFILE,
        RECOMMEND_INTERESTED
    }

    private RecommendUserDisplayInfoSender() {
    }

    public static void send(DisplayPage page, QUser user, String userId) {
        send(page, Collections.singletonList(user), 1, userId);
    }

    /** Reports the first count users, each with its position. */
    public static void send(DisplayPage page, List<QUser> users, int count, String userId) {
        List<ActionStatInfo> infos = new ArrayList<>();
        for (int i = 0; i < count && i < users.size(); i++) {
            ActionStatInfo info = new ActionStatInfo();
            info.mType = "show";
            info.mPage = LocaleStringUtils.toLowerCase(page.name());
            info.mIndex = i;
            info.mUserId = users.get(i).getUserId();
            infos.add(info);
        }
        if (infos.isEmpty()) {
            return;
        }
        MainApplication.getApiService().uploadRecommendInterestedAction(GsonUtil.gson.toJson(infos), null, userId)
                .map(new ResponseTransformer<ActionResponse>())
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }
}
