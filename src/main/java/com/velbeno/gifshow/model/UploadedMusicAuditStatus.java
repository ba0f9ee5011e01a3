package com.velbeno.gifshow.model;

import java.io.Serializable;

/**
 * Where the review of uploaded music stands.
 */
public class UploadedMusicAuditStatus implements Serializable {
    private static final long serialVersionUID = -7984410791184530536L;
}
