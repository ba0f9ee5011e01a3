/*
 * Reports one video-edit operation as a click event. logElementOperation puts type, subType and
 * name into a content package, and puts the same name into an element package along with fixed
 * action and type codes. It then passes both packages to the application log manager in one report
 * call.
 */
package com.velbeno.gifshow.v3;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;

public final class EditOperationLogger {
    public static void logElementOperation(int type, String subType, String name) {
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        ClientContent.VideoEditOperationPackage videoEditOperationPackage = new ClientContent.VideoEditOperationPackage();
        videoEditOperationPackage.type = type;
        videoEditOperationPackage.subType = subType;
        videoEditOperationPackage.name = name;
        contentPackage.videoEditOperationPackage = videoEditOperationPackage;
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.action = 404;
        elementPackage.type = 1;
        elementPackage.name = name;
        MainApplication.getLogManager().reportClickWithType(1, elementPackage, contentPackage);
    }
}
