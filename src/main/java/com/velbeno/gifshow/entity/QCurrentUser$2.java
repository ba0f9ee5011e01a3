package com.velbeno.gifshow.entity;

import io.reactivex.functions.Consumer;

/**
 * Stores a privacy option the server accepted (privacy_user, privacy_location, message_deny,
 * comment_deny, ...) on the current user, then hands the reply on to onSuccess.
 */
public final class QCurrentUser$2 implements Consumer<Object> {
    final QCurrentUser user;
    final String key;
    final boolean value;
    final Consumer onSuccess;

    public QCurrentUser$2(QCurrentUser user, String key, boolean value, Consumer onSuccess) {
        this.user = user;
        this.key = key;
        this.value = value;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void accept(Object response) throws Exception {
        if ("privacy_user".equals(key)) {
            user.privacyUser = value;
        }
        user.startEdit().putBoolean(user.getUserId() + key, value).commit();
        if (onSuccess != null) {
            onSuccess.accept(response);
        }
    }
}
