/*
 * Builds client log packages for home feed clicks and sends them through the application's log
 * manager. logPhotoClick describes the clicked photo or live stream in a content package.
 * logCameraButtonClick maps a button type to an action code for logButtonClick. logElementClick
 * sends a bare element package with no content.
 */
package com.velbeno.gifshow.homepage;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.log.BaseLogger;

public final class HomeLogger extends BaseLogger {
    public static void logPhotoClick(QPhoto qPhoto, int index) {
        int i;
        ClientContent.PhotoPackage photoPackage = new ClientContent.PhotoPackage();
        // Live streams are logged with type 2 and their live stream id, other photos with type 1
        // and their photo id.
        if (qPhoto.isLiveStream()) {
            i = 2;
        } else {
            i = 1;
        }
        photoPackage.type = i;
        if (qPhoto.isLiveStream()) {
            photoPackage.identity = qPhoto.entity.liveStreamId;
        } else {
            photoPackage.identity = qPhoto.entity.photoId;
        }
        // Long.valueOf parses the user id string, so a non-numeric id throws NumberFormatException
        // and nothing is reported.
        photoPackage.authorId = Long.valueOf(qPhoto.getUserId());
        photoPackage.llsid = Long.toString(qPhoto.entity.llsid);
        photoPackage.index = index;
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.photoPackage = photoPackage;
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.type = 1;
        elementPackage.name = "home_photo_click";
        elementPackage.action = 805;
        MainApplication.getLogManager().reportClickWithType(1, elementPackage, contentPackage);
    }
    public static void logCameraButtonClick(int type) {
        int action = 0;
        // Types 0, 1 and 2 map to actions 1, 4 and 3. Any other type keeps action 0.
        switch (type) {
            case 0:
                action = 1;
                break;
            case 1:
                action = 4;
                break;
            case 2:
                action = 3;
                break;
        }
        logButtonClick("home_camera_button", action);
    }
    static void logElementClick(String elementName, int page, int action) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = elementName;
        elementPackage.type = 1;
        elementPackage.status = 0;
        elementPackage.action = action;
        // The page argument is passed as the report type. The content package is null and status
        // is fixed at 0.
        MainApplication.getLogManager().reportClickWithType(page, elementPackage, null);
    }
}
