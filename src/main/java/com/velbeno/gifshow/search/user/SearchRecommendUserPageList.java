/*
 * Builds each page request for recommended users. It sends the current user's stored token and the
 * available login platforms as a JSON array string. It passes a null cursor, which asks for the
 * first page, when a refresh is pending or no page has loaded, and otherwise continues from the
 * previous response's cursor. The response is mapped through ResponseTransformer and delivered on
 * the main scheduler.
 */
package com.velbeno.gifshow.search.user;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.login.registry.LoginPlatforms;
import com.velbeno.gifshow.model.RecommendUser;
import com.velbeno.gifshow.model.response.RecommendUserResponse;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;

import org.json.JSONArray;

public final class SearchRecommendUserPageList extends PagedListLoader<RecommendUserResponse, RecommendUser> {
    @Override
    protected final Observable<RecommendUserResponse> createObservable() {
        MainApplication instance = MainApplication.getInstance();
        JSONArray availablePlatforms = LoginPlatforms.getAvailablePlatforms(instance);
        return MainApplication.getApiService().userRecommend(MainApplication.currentUser.getString("gifshow_token", null), availablePlatforms.toString(), !needsRefresh() && this.lastPage != null ? ((RecommendUserResponse) this.lastPage).getCursor() : null).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
    }
}
