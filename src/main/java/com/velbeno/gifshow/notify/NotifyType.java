package com.velbeno.gifshow.notify;

import static com.velbeno.gifshow.notify.NotifyMessage.Element.SETTING;
import static com.velbeno.gifshow.notify.NotifyMessage.Element.TITLE;

import com.velbeno.gifshow.notify.NotifyMessage.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum NotifyType {
    // title only
    NEW_MESSAGE(TITLE),

    NEW_COMMENT(TITLE),
    NEW_LIKE(TITLE),
    NEW_REPLY(TITLE),
    NEW_FRIEND(TITLE),
    NEW_FOLLOW_REQUEST(TITLE),
    // title only
    NEWS_GOSSIP(TITLE),
    // title only
    NEW_PRIVATE_MESSAGE(TITLE),
    // title only
    NEW_FOLLOWER(TITLE),
    // don't use element
    NEW_UPDATE,
    // don't use element
    NEW_LIVE_MESSAGE,
    // title & setting
    NEW_FEEDBACK(TITLE, SETTING),
    // title & setting
    NEW_ACCOUNT_PROTECT(TITLE, SETTING),

    // don't use element
    NEW_ACCOUNT_PROTECT_DIALOG,
    // title & setting
    NEW_VERSION(TITLE, SETTING),
    // title & setting
    NEW_BIND_PHONE(TITLE, SETTING),
    // title & setting
    NEW_LAB_CONFIG(TITLE, SETTING),

    NEW_ALL(TITLE, SETTING),

    // setting
    NEW_FANS_TOP_PROMOTE(SETTING);

    List<Element> mElements;

    NotifyType(Element... elements) {
        if (null == elements || elements.length <= 0) {
            mElements = new ArrayList<>();
        } else {
            mElements = Arrays.asList(elements);
        }
    }

    public final List<Element> getElements() {
        return mElements;
    }
}
