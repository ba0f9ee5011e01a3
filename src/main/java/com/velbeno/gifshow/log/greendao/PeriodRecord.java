package com.velbeno.gifshow.log.greendao;

/**
 * One stored period log: the parameters of a log source, as JSON, waiting for upload.
 */
public class PeriodRecord {

    private Long id;
    private Integer logType;
    private String logContent;

    public PeriodRecord() {
    }

    public PeriodRecord(Long id, Integer logType, String logContent) {
        this.id = id;
        this.logType = logType;
        this.logContent = logContent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLogType() {
        return logType;
    }

    public void setLogType(Integer logType) {
        this.logType = logType;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }
}
