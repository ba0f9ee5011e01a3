/*
 * Builds log packages for profile-page events and passes them to the app's log manager. Click and
 * element events go through logProfileElement, which wraps a ProfilePackage in a ContentPackage
 * alongside an ElementPackage and reports it as a click. logProfileClick is a shorthand for that
 * call. logPhotoShow instead reports a show event that carries both photo and profile data, then
 * reports the same photo a second time through AnalyticsReporter.
 */
package com.velbeno.gifshow.profile;

import com.kuaishou.client.log.content.packages.nano.ClientContent.ContentPackage;
import com.kuaishou.client.log.content.packages.nano.ClientContent.PhotoPackage;
import com.kuaishou.client.log.content.packages.nano.ClientContent.ProfilePackage;
import com.kuaishou.client.log.event.packages.nano.ClientEvent.ElementPackage;
import com.kuaishou.client.log.event.packages.nano.ClientEvent.ShowEvent;
import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.log.AnalyticsReporter;

public final class ProfileLogger {
    /**
     * 个人主页点击事件
     *
     * @param name 按钮名字
     * @param visitedUid 被访问者uid
     * @param status 状态值
     * @param action 动作
     */
    public static void logProfileClick(final String name, final String visitedUid, int status, int action) {
        // Uses element type 1, with style and tab both set to 0; callers that need a style or tab
        // must call logProfileElement directly.
        logProfileElement(name, 1, visitedUid, status, 0, 0, action);
    }

    /**
     * 能获取到photo id 以及视频曝光时的index
     *
     * @param photo 被曝光的photo
     * @param visitedUid 被访问者uid
     * @param index 短视频曝光时的位置
     * @param style profile样式
     */
    public static void logPhotoShow(final QPhoto photo, final String visitedUid, int index, int style) {
        final PhotoPackage photoPackage = new PhotoPackage();
        // Live streams and ordinary photos share one PhotoPackage; this check chooses the type
        // code and which id fills identity.
        if (photo.isLiveStream()) {
            photoPackage.type = 2;
            photoPackage.identity = photo.entity.liveStreamId;
        } else {
            photoPackage.type = 1;
            photoPackage.identity = photo.entity.photoId;
        }
        // getUserId is parsed as a decimal long here, so a non-numeric id makes Long.valueOf throw
        // NumberFormatException.
        photoPackage.authorId = Long.valueOf(photo.getUserId());
        // llsid is a long and is sent as its decimal string.
        photoPackage.llsid = Long.toString(photo.entity.llsid);
        photoPackage.index = index;

        final ProfilePackage profilePackage = new ProfilePackage();
        profilePackage.visitedUid = visitedUid;
        profilePackage.style = style;
        // Unlike logProfileElement, this method does not take the tab as an argument; it reads it
        // from the stored preference at the moment of the show.
        profilePackage.tab = PreferenceStore.getProfileTabId();

        final ContentPackage contentPackage = new ContentPackage();
        contentPackage.photoPackage = photoPackage;
        contentPackage.profilePackage = profilePackage;
        ElementPackage elementPackage = new ElementPackage();
        // Every event from this method carries the same element type, name and action codes.
        elementPackage.type = 14;
        elementPackage.name = "profile_photo_show";
        elementPackage.action = 804;

        ShowEvent showEvent = new ShowEvent();
        showEvent.contentPackage = contentPackage;
        showEvent.elementPackage = elementPackage;
        MainApplication.getLogManager().reportShowEvent(showEvent);

        // Besides the log manager event, the photo is reported again through AnalyticsReporter
        // with the constant argument 23.
        AnalyticsReporter.reportPhotoShow(photo, 23);
    }

    /**
     * 个人主页元素事件
     *
     * @param name 按钮名字
     * @param visitedUid 被访问者uid
     * @param status 状态值
     * @param style Profile样式
     * @param tab TabID
     * @param action 动作
     */
    public static void logProfileElement(final String name, int type, final String visitedUid, int status, int style,
            int tab, int action) {
        // No PhotoPackage is attached, so these events carry only profile context and element
        // fields.
        final ProfilePackage profilePackage = new ProfilePackage();
        profilePackage.visitedUid = visitedUid;
        profilePackage.style = style;
        profilePackage.tab = tab;

        final ContentPackage contentPackage = new ContentPackage();
        contentPackage.profilePackage = profilePackage;
        ElementPackage elementPackage = new ElementPackage();
        elementPackage.type = type;
        elementPackage.name = name;
        elementPackage.status = status;
        elementPackage.action = action;
        // Every element event is sent as a click with report type 1, whatever the action value is.
        MainApplication.getLogManager().reportClickWithType(1, elementPackage, contentPackage);
    }

}
