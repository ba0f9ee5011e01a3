/*
 * Uploads a local music file in one multipart request. Text parts carry the user token and track
 * metadata, and the file part reports progress to the given listener. The returned Observable
 * comes straight from the upload service, with no logging or error handling added here.
 */
package com.velbeno.gifshow.upload;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.retrofit.service.KwaiUploadService;
import com.velbeno.retrofit.multipart.MultipartProgressListener;
import com.velbeno.retrofit.multipart.MultipartUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class MusicFileUploader implements UploadStrategy {
    public LocalMusicLogger logger;

    public MusicFileUploader(LocalMusicLogger logger) {
        this.logger = logger;
    }

    @Override
    public final void release() {

    }

    @Override
    public final io.reactivex.Observable upload(Object object, MultipartProgressListener listener) {
        // Callers must pass a LocalMusicUploadInfo or this cast fails.
        LocalMusicUploadInfo info = (LocalMusicUploadInfo) object;
        KwaiUploadService kwaiUploadService = MainApplication.getUploadService();
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The token comes from the current user's stored settings, with null as the default when
        // absent.
        paramsMap.put("token", MainApplication.currentUser.getString("gifshow_token", null));
        // musicType is sent as the decimal string of the enum's mValue.
        paramsMap.put("musicType", String.valueOf(info.getMusicType().mValue));
        paramsMap.put("musicName", info.getMusicName());
        paramsMap.put("artistName", info.getArtistName());
        // originalArtist is sent the same value as artistName.
        paramsMap.put("originalArtist", info.getArtistName());
        return kwaiUploadService.uploadMusicFile(
                MultipartUtils.createPartMap(paramsMap),
                MultipartUtils.createFilePartWithProgress("file",
                        new File(info.getFilePath()),
                        listener));
    }
}
