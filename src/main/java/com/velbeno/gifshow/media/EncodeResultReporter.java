/*
 * Turns the three outcomes of an encode task into log reports. Each MakeListener callback builds a
 * ContentPackage around a VideoPackage describing the output file, and a ResultPackage holding the
 * time cost, then passes both in a LogManager.TaskParams to the application's LogManager. The
 * callbacks share no state. They differ only in the first TaskParams argument (7 on success, 8 on
 * failure, 9 on cancel) and in how many fields they fill.
 */
package com.velbeno.gifshow.media;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.media.builder.EncodeTask;
import com.velbeno.gifshow.media.builder.MakeListener;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.utility.StringUtils;

public final class EncodeResultReporter implements MakeListener {
    @Override
    public final void onSuccess(EncodeTask encodeTask, float bitrate, long duration, long timeCost) {
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        ClientContent.VideoPackage videoPackage = new ClientContent.VideoPackage();
        videoPackage.filePath = encodeTask.outputFile.getPath();
        // Codec comes from the current encode setting at report time, not from the task: 1 when
        // use265Encode is on, otherwise 2.
        int codec = AppSettings.getEncodeConfig().isUse265Encode() ? 1 : 2;
        videoPackage.codec = codec;
        videoPackage.bitrate = bitrate;
        videoPackage.duration = duration;
        // Only success fills bitrate, duration and file size. File.length() reads the file at
        // report time and returns 0 if it no longer exists.
        videoPackage.fileSize = encodeTask.outputFile.length();
        contentPackage.videoPackage = videoPackage;
        ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
        resultPackage.timeCost = timeCost;
        LogManager.TaskParams taskParams = new LogManager.TaskParams(7, 308);
        // The cast throws ClassCastException for any EncodeTask that is not also a DecodeSource,
        // so every task reaching this listener must be one.
        taskParams.trigger = ((DecodeSource) encodeTask).trackIndex;
        taskParams.sessionId = ((DecodeSource) encodeTask).path;
        taskParams.resultPackage = resultPackage;
        taskParams.contentPackage = contentPackage;
        MainApplication.getLogManager().reportTask(taskParams);
    }

    @Override
    public final void onFailure(EncodeTask encodeTask, String message, long timeCost) {
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        ClientContent.VideoPackage videoPackage = new ClientContent.VideoPackage();
        videoPackage.filePath = encodeTask.outputFile.getPath();
        int codec = AppSettings.getEncodeConfig().isUse265Encode() ? 1 : 2;
        videoPackage.codec = codec;
        contentPackage.videoPackage = videoPackage;
        ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
        // A null failure message is stored as an empty string, so the field is never null.
        resultPackage.message = StringUtils.emptyIfNull(message);
        resultPackage.timeCost = timeCost;
        LogManager.TaskParams taskParams = new LogManager.TaskParams(8, 308);
        taskParams.trigger = ((DecodeSource) encodeTask).trackIndex;
        taskParams.sessionId = ((DecodeSource) encodeTask).path;
        taskParams.resultPackage = resultPackage;
        taskParams.contentPackage = contentPackage;
        MainApplication.getLogManager().reportTask(taskParams);
    }

    @Override
    public final void onCancel(EncodeTask encodeTask, long timeCost) {
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        ClientContent.VideoPackage videoPackage = new ClientContent.VideoPackage();
        videoPackage.filePath = encodeTask.outputFile.getPath();
        int codec = AppSettings.getEncodeConfig().isUse265Encode() ? 1 : 2;
        videoPackage.codec = codec;
        contentPackage.videoPackage = videoPackage;
        ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
        resultPackage.timeCost = timeCost;
        // Cancel reports only path, codec and time cost, like failure but without a message.
        LogManager.TaskParams taskParams = new LogManager.TaskParams(9, 308);
        taskParams.trigger = ((DecodeSource) encodeTask).trackIndex;
        taskParams.sessionId = ((DecodeSource) encodeTask).path;
        taskParams.resultPackage = resultPackage;
        taskParams.contentPackage = contentPackage;
        MainApplication.getLogManager().reportTask(taskParams);
    }
}
