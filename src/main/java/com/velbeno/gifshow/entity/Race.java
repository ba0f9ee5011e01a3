/*
 * Holds a horse-race setup read from JSON as a tag and a list of rounds, plus timing and result
 * fields the client fills in. clearState resets these fields and every round's state, so the same
 * race can run again.
 */
package com.velbeno.gifshow.entity;

import com.google.gson.annotations.SerializedName;
import com.velbeno.livestream.longconnection.horserace.Round;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Race
  implements Serializable {
  @SerializedName("rounds")
  public List<Round> mRounds = new ArrayList<>();
  @SerializedName("tag")
  public String mTag = "";
  public long mCost;
  public long mStartTime;
  public boolean mSuccess;

  /**
   * Zeroes the start time and cost, clears success, then asks each round to reset itself.
   */
  public void clearState() {
    this.mStartTime = 0L;
    this.mCost = 0L;
    this.mSuccess = false;
    for (Round r : this.mRounds) {
      r.clearState();
    }
  }
}
