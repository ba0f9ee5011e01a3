package com.velbeno.gifshow.service;

import android.util.Base64;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.util.ContactHelper;
import com.velbeno.retrofit.function.ResponseTransformer;

import io.reactivex.internal.functions.Functions;

/**
 * Sends the changes of the address book after launch, for a logged-in user who once chose to
 * upload it (Settings, privacy); the first, full upload is done there.
 */
public final class UploadContactsService {
    public static void scheduleUpload() {
        if (MainApplication.currentUser == null || !MainApplication.currentUser.isLoggedIn()
                || !MainApplication.currentUser.getBoolean(MainApplication.currentUser.getId() + "contacts_uploaded", false)) {
            return;
        }
        try {
            String contacts = ContactHelper.readContacts(null, true);
            if (contacts == null) {
                return;
            }
            MainApplication.getHttpsService()
                    .uploadContacts(Base64.encodeToString(contacts.getBytes("UTF-8"), Base64.NO_WRAP), true)
                    .map(new ResponseTransformer())
                    .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
