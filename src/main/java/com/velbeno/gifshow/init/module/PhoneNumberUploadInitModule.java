package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for the phone number: the account pages send it when the user binds one; it hooks no stage.
 */
public class PhoneNumberUploadInitModule extends InitModule {
}
