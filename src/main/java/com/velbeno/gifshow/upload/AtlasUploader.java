package com.velbeno.gifshow.upload;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.encode.AtlasInfo;
import com.velbeno.retrofit.multipart.MultipartProgressListener;
import com.velbeno.retrofit.multipart.MultipartUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Uploads the filtered pictures of an atlas or a long picture in one request, in their order as
 * the parts picture0, picture1 and so on, with its type and the params from UploadPartsFactory.
 */
public final class AtlasUploader implements UploadStrategy {
    @Override
    public final Observable upload(Object object, MultipartProgressListener listener) {
        final AtlasInfo atlas = ((UploadInfo) object).getAtlasInfo();
        Map<String, String> params = UploadPartsFactory.buildParams((UploadInfo) object);
        params.put("mixedType", String.valueOf(atlas.mMixedType));
        List<MultipartBody.Part> pictures = new ArrayList<>();
        for (String picture : atlas.mDonePictures) {
            pictures.add(MultipartUtils.createFilePart("picture" + pictures.size(), new File(picture)));
        }
        return MainApplication.getUploadService().uploadAtlas(MultipartUtils.createPartMap(params), pictures)
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) {
                        atlas.mDoneCount = atlas.mDonePictures.size();
                    }
                });
    }
}
