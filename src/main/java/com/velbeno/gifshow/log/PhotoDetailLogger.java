package com.velbeno.gifshow.log;

import android.os.SystemClock;

import com.velbeno.httpdns.ResolvedIp;

/**
 * Times one visit of a photo's detail page: the stay, the player's prepare and buffering, the
 * pauses for the comments and for other screens, and the stay in the comments. upload() reports
 * it all when the page is left.
 */
public final class PhotoDetailLogger {
    private String photoId;
    private long enterTime;
    private long leaveTime;
    private long prepareStartTime = -1;
    private long prepareCost = -1;
    private final TimeSpanTracker buffering = new TimeSpanTracker();
    private final TimeSpanTracker pauseForComments = new TimeSpanTracker();
    private final TimeSpanTracker pauseForOthers = new TimeSpanTracker();
    private final TimeSpanTracker stayForComments = new TimeSpanTracker();
    private boolean hasDownloaded;
    private String playUrl;
    private ResolvedIp dnsResolveResult;
    private float averageFps;
    private long duration;
    private int videoType;
    private int playVideoType;

    public final void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public final PhotoDetailLogger setEnterTime(long time) {
        this.enterTime = time;
        return this;
    }

    public final PhotoDetailLogger setLeaveTime(long time) {
        this.leaveTime = time;
        return this;
    }

    public final void startPrepare() {
        this.prepareStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Only the first prepare of the visit counts.
     */
    public final void endPrepare() {
        if (this.prepareStartTime >= 0 && this.prepareCost < 0) {
            this.prepareCost = SystemClock.elapsedRealtime() - this.prepareStartTime;
        }
    }

    public final void startBuffering() {
        this.buffering.start();
    }

    public final void endBuffering() {
        this.buffering.stop();
    }

    public final void enterPauseForComments() {
        this.pauseForComments.start();
    }

    public final void exitPauseForComments() {
        this.pauseForComments.stop();
    }

    public final void enterPauseForOthers() {
        this.pauseForOthers.start();
    }

    public final void exitPauseForOthers() {
        this.pauseForOthers.stop();
    }

    public final void enterStayForComments() {
        this.stayForComments.start();
    }

    public final void exitStayForComments() {
        this.stayForComments.stop();
    }

    public final void setHasDownloaded(boolean hasDownloaded) {
        this.hasDownloaded = hasDownloaded;
    }

    public final void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public final void setDnsResolveResult(ResolvedIp dnsResolveResult) {
        this.dnsResolveResult = dnsResolveResult;
    }

    public final String getDnsResolverHost() {
        return this.dnsResolveResult == null ? null : this.dnsResolveResult.host;
    }

    /**
     * The name of the resolver that gave the ip.
     */
    public final String getDnsResolverName() {
        return this.dnsResolveResult == null ? null : this.dnsResolveResult.type;
    }

    public final String getDnsResolvedIP() {
        return this.dnsResolveResult == null ? null : this.dnsResolveResult.ip;
    }

    public final void setAverageFps(float averageFps) {
        this.averageFps = averageFps;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 1 for a video, 0 for pictures.
     */
    public final PhotoDetailLogger setVideoType(int videoType) {
        this.videoType = videoType;
        return this;
    }

    public final PhotoDetailLogger setPlayVideoType(int playVideoType) {
        this.playVideoType = playVideoType;
        return this;
    }

    /**
     * Reports the visit of the page. Spans still open are closed first; the pause time counts the
     * pauses for comments and for other screens once where they overlap.
     */
    public final void upload(String page) {
        this.buffering.stop();
        this.pauseForComments.stop();
        this.pauseForOthers.stop();
        this.stayForComments.stop();
        long pauseDuration = new TimeSpanTracker().merge(this.pauseForComments).merge(this.pauseForOthers).totalDuration();
        LogDispatcher.reportDeferred(page, "photo_play_stat", "photo_id", this.photoId, "stay_duration", this.leaveTime - this.enterTime,
                "prepare_cost", this.prepareCost, "buffer_duration", this.buffering.totalDuration(),
                "pause_duration", pauseDuration, "comment_stay_duration", this.stayForComments.totalDuration(),
                "downloaded", this.hasDownloaded, "play_url", this.playUrl, "dns_host", getDnsResolverHost(),
                "dns_resolver", getDnsResolverName(), "dns_ip", getDnsResolvedIP(), "fps", this.averageFps,
                "duration", this.duration, "video_type", this.videoType, "play_video_type", this.playVideoType);
    }

    /**
     * Reports how many of an atlas' pictures were seen: type 1 for a horizontal atlas, 2 for a
     * vertical one.
     */
    public static void reportAtlas(int type, long count, int viewed) {
        LogDispatcher.reportDeferred("ks://photo", "atlas_stat", "type", type, "count", count, "viewed", viewed);
    }
}
