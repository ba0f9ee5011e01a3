/*
 * Success callback for the add-to-blacklist request: it ignores the response value and shows the
 * added-to-blacklist toast.
 */
package com.velbeno.gifshow.detail;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.util.ToastUtil;

import io.reactivex.functions.Consumer;

final class BlacklistAddConsumer implements Consumer {
    final PhotoActionHelper helper;

    BlacklistAddConsumer(PhotoActionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void accept(Object result) throws Exception {
        ToastUtil.notify(R.string.add_to_blacklist_successfully);
    }
}
