// Stand-in for the KSY player's first-frame timing report, in milliseconds. The stand-in player
// measures only the total, from prepareAsync to the first rendered frame; android.media.MediaPlayer
// tells no finer steps, so those stay 0.
package com.ksyun.media.player.misc;

public class KSYQosInfo {
    public String comment = "";
    public long firstScreenTimeTotal;
    public long firstScreenTimeInputOpen;
    public long firstScreenTimeHttpConnect;
    public long firstScreenTimeStreamFind;
    public long firstScreenTimeCodecOpen;
    public long firstScreenTimePktReceive;
    public long firstScreenTimePreDecode;
    public long firstScreenTimeDecode;
    public long firstScreenTimeRender;
}
