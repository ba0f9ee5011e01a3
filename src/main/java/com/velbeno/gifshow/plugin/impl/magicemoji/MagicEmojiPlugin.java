/*
 * Plugin contract for magic emoji effects behind PluginAvailability. It creates the renderer,
 * panel items and the emoji fragment, and stores and reads which face is selected. It also locates
 * face files, reports support and track data versions, and refreshes categories as an RxJava
 * Observable of the response.
 */
package com.velbeno.gifshow.plugin.impl.magicemoji;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;

import com.kwai.annotation.ImplMethod;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.magicemoji.FilterRegistry;
import com.velbeno.gifshow.magicemoji.MagicRenderer;
import com.velbeno.gifshow.magicemoji.panel.PanelItem;
import com.velbeno.gifshow.model.response.MagicEmojiResponse;
import com.velbeno.gifshow.plugin.impl.PluginAvailability;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;

public interface MagicEmojiPlugin extends PluginAvailability {
    /**
     * An Android SDK level as a plain int; interface fields are implicitly public, static and
     * final.
     */
    public static final int MAGIC_EMOJI_SUPPORTED_MIN_SDK_VERSION = 18;

    void asyncMagicGift(boolean downloadShare);

    void clearLastTabPosition(Fragment fragment);

    /**
     * Builds a panel item from its string description, sized by screen width and text size;
     * reading it can fail with IOException.
     */
    PanelItem create(String panelItemString, Context context, int screenWidth, int textViewTextSize) throws IOException;

    String getMagicEmojiPaintPath();

    File getMagicFaceFile(MagicEmoji.MagicFace face);

    String getSelectedMagicFaceId();

    int getSupportVersion();

    int getTrackDataVersion();

    @ImplMethod
    MagicRenderer newGpuImageHelper(Context context, SurfaceView surfaceView, FilterRegistry filterRegistry);

    Fragment newMagicEmojiFragment(boolean isCameraActivity);

    Observable<MagicEmojiResponse> refreshCategories();

    void setMusicMode(Fragment fragment, boolean musicMode);

    /**
     * The boolean chooses whether the id goes into the default shared preferences.
     */
    void setSelectedMagicFaceId(String selectedMagicFaceId, boolean savedInDefaultSharedPreference);

    void startTagMagicFaceActivity(Context context, MagicEmoji.MagicFace magicFace);
}
