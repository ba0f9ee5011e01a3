package com.velbeno.livestream.longconnection.horserace;

import java.io.Serializable;

/**
 * One round of a race: when it started, how long it took and whether it succeeded.
 */
public class Round implements Serializable {
    private static final long serialVersionUID = -2150930458227154317L;
    public long mCost;
    public long mStartTime;
    public boolean mSuccess;

    public void clearState() {
        this.mStartTime = 0L;
        this.mCost = 0L;
        this.mSuccess = false;
    }
}
