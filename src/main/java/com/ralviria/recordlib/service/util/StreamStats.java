/*
 * Holds one streaming session's descriptive values and measurements as plain fields, each with a
 * getter and setter. The constructor gives every field a neutral start: 0 for numbers, empty
 * strings for text, and -1 for the error code. Setters store the value as given, with no range or
 * null checks, and getters return it unchanged. Nothing in the class computes or checks one field
 * against another, so a caller such as a reporting step has to fill in the values.
 */
package com.ralviria.recordlib.service.util;

public class StreamStats {
	
	private long sessionStartTime;
	private long sessionEndTime;
	private long uploadedBytes;
	private long droppedFrames;
	private float averageFps;
	private int videoWidth;
	private int videoHeight;
	private int audioSampleRate;
	private int audioChannels;
	private int keyFrameInterval;
	private int errorCode;
	private float averageCpu;
	private double primaryValue;
	private double secondaryValue;

	private String url;
	private String streamName;
	private String codec;
	private String filePath;
	private String deviceModel;

	/**
	 * Strings start empty rather than null, so a freshly made instance can be read without null
	 * checks.
	 */
	public StreamStats() {
		sessionStartTime = 0;
		sessionEndTime = 0;
		uploadedBytes = 0;
		droppedFrames = 0;
		videoWidth = 0;
		videoHeight = 0;
		audioSampleRate = 0;
		audioChannels = 0;
		keyFrameInterval = 0;
		// Starts at -1 rather than 0, so a code that was never set can be told apart from a code
		// explicitly set to 0.
		errorCode = -1;
		averageFps= 0f;
		averageCpu = 0f;
		// The float literals widen to double zero.
		primaryValue = 0f;
		secondaryValue = 0f;
		url = "";
		streamName = "";
		codec = "";
		filePath = "";
		deviceModel = "";
	};
	
	public long getSessionStartTime() {
		return sessionStartTime;
	}

	public void setSessionStartTime(long sessionStartTime) {
		this.sessionStartTime = sessionStartTime;
	}

	public long getSessionEndTime() {
		return sessionEndTime;
	}

	public void setSessionEndTime(long sessionEndTime) {
		this.sessionEndTime = sessionEndTime;
	}

	public long getUploadedBytes() {
		return uploadedBytes;
	}

	public void setUploadedBytes(long uploadedBytes) {
		this.uploadedBytes = uploadedBytes;
	}

	public long getDroppedFrames() {
		return droppedFrames;
	}

	public void setDroppedFrames(long droppedFrames) {
		this.droppedFrames = droppedFrames;
	}

	public float getAverageFps() {
		return averageFps;
	}

	public void setAverageFps(float averageFps) {
		this.averageFps = averageFps;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public int getAudioSampleRate() {
		return audioSampleRate;
	}

	public void setAudioSampleRate(int audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}

	public int getAudioChannels() {
		return audioChannels;
	}

	public void setAudioChannels(int audioChannels) {
		this.audioChannels = audioChannels;
	}

	public int getKeyFrameInterval() {
		return keyFrameInterval;
	}

	public void setKeyFrameInterval(int keyFrameInterval) {
		this.keyFrameInterval = keyFrameInterval;
	}


	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Stores the code as given. Nothing here limits it to any set of values.
	 */
	public void setErrorCode(int errCode) {
		this.errorCode = errCode;
	}

	public float getAverageCpu() {
		return averageCpu;
	}

	public void setAverageCpu(float averageCpu) {
		this.averageCpu = averageCpu;
	}

	public double getPrimaryValue() {
		return primaryValue;
	}

	public void setPrimaryValue(double primaryValue) {
		this.primaryValue = primaryValue;
	}

	public double getSecondaryValue() {
		return secondaryValue;
	}

	public void setSecondaryValue(double secondaryValue) {
		this.secondaryValue = secondaryValue;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Accepts null, which replaces the empty-string default, and the same holds for every String
	 * setter.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getStreamName() {
		return streamName;
	}

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}

	public String getCodec() {
		return codec;
	}

	public void setCodec(String codec) {
		this.codec = codec;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
}
