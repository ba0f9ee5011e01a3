/*
 * Adds each bound feed item that has a user to the list created by the host fragment, stamping the
 * item with its adapter position. The host fragment must implement ListProvider.
 */
package com.velbeno.gifshow.homepage.presenter;

import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.log.FilterList.ListProvider;
import com.velbeno.gifshow.recycler.Presenter;

public final class PhotoLogPresenter extends Presenter {
    @Override
    protected final void onBind(Object model, Object callerContext) {
        QPhoto qPhoto = (QPhoto) model;
        ListProvider listProvider = (ListProvider) getHostFragment();
        // create() is called twice, so the add lands in the checked list only if both calls return
        // the same list.
        if (listProvider.create() != null && qPhoto != null && qPhoto.entity.user != null) {
            qPhoto.position = getPosition();
            listProvider.create().add(qPhoto);
        }
    }
}
