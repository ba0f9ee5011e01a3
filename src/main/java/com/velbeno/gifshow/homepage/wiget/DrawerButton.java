/*
 * Drawer toggle button that shows a badge number and keeps the new-version and bind-phone
 * notifications in step with settings. It listens on the default EventBus only while attached. A
 * BindPhoneEvent may raise the badge to 1 and posts or dismisses two notification types. A
 * NotifyEvent sets the badge from whether any notification carries a title element.
 */
package com.velbeno.gifshow.homepage.wiget;

import android.content.Context;
import android.util.AttributeSet;

import com.velbeno.gifshow.events.BindPhoneEvent;
import com.velbeno.gifshow.notify.NotifyEvent;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyMessage;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.widget.IconifyImageButton;

import de.greenrobot.event.EventBus;

public class DrawerButton extends IconifyImageButton {

    public DrawerButton(Context context) {
        this(context, null);
    }

    public DrawerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach keeps the bus from holding or calling a
        // detached button.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This handler only ever raises the badge and never clears it; a badge that is already nonzero
     * is left unchanged.
     */
    public void onEventMainThread(BindPhoneEvent event) {
        if (AppSettings.getLatestVersionPromptedInDrawer() < event.versionCode) {
            if (getNumber() == 0) {
                setNumber(1);
            }
        }
        // Each notification type is posted when its condition holds and dismissed otherwise, so
        // repeated events settle on the current settings.
        if (AppSettings.getLatestVersionPromptedInSideMenu() < event.versionCode) {
            NotifyManager.getInstance().postMessage(new NotifyMessage(NotifyType.NEW_VERSION));
        } else {
            NotifyManager.getInstance().dismiss(NotifyType.NEW_VERSION);
        }
        if (AppSettings.isBindPhoneTipsDrawerIconShown(0)) {
            if (getNumber() == 0) {
                setNumber(1);
            }
        }
        if (AppSettings.isBindPhoneTipsDrawerIconShown(1)) {
            NotifyManager.getInstance().postMessage(new NotifyMessage(NotifyType.NEW_BIND_PHONE));
        } else {
            NotifyManager.getInstance().dismiss(NotifyType.NEW_BIND_PHONE);
        }
    }

    public void onEventMainThread(NotifyEvent event) {
        // The badge becomes 1 or 0, not a count of messages.
        if (NotifyManager.getInstance().hasElement(NotifyMessage.Element.TITLE)) {
            setNumber(1);
        } else {
            setNumber(0);
        }
    }
}
