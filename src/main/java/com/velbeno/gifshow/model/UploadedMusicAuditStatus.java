package com.velbeno.gifshow.model;

/**
 * Where the review of uploaded music stands; music of any other or no status is not approved.
 */
public enum UploadedMusicAuditStatus {
    APPROVED
}
