package com.velbeno.gifshow.log.db.greendao;

/**
 * One stored client log report: its serialized bytes and how its uploads failed so far.
 */
public class LogRecord {

    private Long id;
    private byte[] logContent;
    private Integer failedCount;
    private Long firstFailTimestamp;

    public LogRecord() {
    }

    public LogRecord(Long id, byte[] logContent, Integer failedCount, Long firstFailTimestamp) {
        this.id = id;
        this.logContent = logContent;
        this.failedCount = failedCount;
        this.firstFailTimestamp = firstFailTimestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public byte[] getLogContent() {
        return logContent;
    }

    public void setLogContent(byte[] logContent) {
        this.logContent = logContent;
    }

    public Integer getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(Integer failedCount) {
        this.failedCount = failedCount;
    }

    public Long getFirstFailTimestamp() {
        return firstFailTimestamp;
    }

    public void setFirstFailTimestamp(Long firstFailTimestamp) {
        this.firstFailTimestamp = firstFailTimestamp;
    }
}
