/*
 * Plain serializable set of string fields describing a report; the fixed serialVersionUID keeps
 * Java serialization working while fields stay compatible.
 */
package com.velbeno.gifshow.webview;

import java.io.Serializable;

public class ReportInfo implements Serializable {
    private static final long serialVersionUID = 5542233470049982096L;

    public String mSourceType;

    public String mRefer;

    public String mPreRefer;

    public String mReportType;

    public String mUserId;

    public String mPhotoId;

    public String mCommentId;

    public String mMessageId;

    public String mLiveId;

    public String mExpTag;
}
