/*
 * Records audio into an m4a file for up to maxDuration milliseconds, then hands the file to
 * MusicClipActivity. A tap on the record button calls handleRecordStop. That call either picks a
 * directory, starts the recorder and the RecordingThread, or stops and saves. RecordingThread
 * wakes about every 90 ms and posts updateTask to the UI thread, which redraws the remaining time
 * and a volume curve from the level the recorder last passed to onVolumeChanged. Saving, whether
 * by tap or at the deadline, goes through stopAndSave. It finishes the file in a background
 * progress task and opens the clip screen, and onActivityResult relays that screen's result to the
 * host activity.
 */
package com.velbeno.gifshow.music.ugs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.audio.AudioClipper;
import com.velbeno.gifshow.media.audio.AudioRecorder;
import com.velbeno.gifshow.media.audio.AudioRecorderImpl;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.DecibelBezierView;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.IoUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class MusicRecordFragment extends BaseRecyclerFragment implements AudioRecorderImpl.VolumeListener {
    TextView recordTimeView;
    TextView recordHintView;
    private DecibelBezierView volumeView;
    ImageButton recordButton;
    RecordingThread updater = null;
    /**
     * Recording limit in milliseconds; resetState shows it in seconds, so 20000 appears as
     * "20.00".
     */
    long maxDuration = 20000;
    /**
     * Elapsed milliseconds of the current run, written by updateTask on the UI thread.
     */
    long recordedTime;
    private View cancelButton;
    AudioRecorder recorder;
    AudioClipper recordFile;
    /**
     * Latest level reported by the recorder, read by updateTask to scale the volume curve.
     */
    private double volume;
    /**
     * Wall-clock time of the last start, used by the 3000 ms guard in handleRecordStop.
     */
    private long lastStartTime;

    /**
     * Toggles recording: when the recorder is idle it starts a run, otherwise it stops and saves,
     * unless the run began less than 3000 ms ago.
     */
    void handleRecordStop() {
        if (!recorder.isRecording()) { //start recording
            // A held recordFile is reused; a new one is made only when none is held, e.g. after
            // resetState or a failed save.
            if (recordFile == null) {
                try {
                    // prefer the external storage, fall back to the internal directory
                    File ugsDir = null;
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        if (externalStorageDirectory != null) {
                            File appDir = new File(externalStorageDirectory, MainApplication.appDirName);
                            File dir = new File(appDir, "ugs");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            if (AppDirectories.isWritable(dir)) {
                                ugsDir = dir;
                            }
                        }
                    }
                    if (ugsDir == null) {
                        ugsDir = new File(MainApplication.sInternalDir, "ugs");
                        if (!ugsDir.exists()) {
                            ugsDir.mkdirs();
                        }
                    }
                    recordFile = new AudioClipper(new File(ugsDir,
                            "record-" + ThreadUtils.fileNameSuffix() + ".m4a"));
                } catch (IOException e) {
                    // If the file cannot be created, the error is reported and nothing starts, so
                    // the button and hint stay as they were.
                    LogDispatcher.reportError("createm4a", e);
                    return;
                }
            }
            recorder.start(recordFile);
            // The first start creates the updater thread; if one is still held, it is woken
            // through its lock instead of starting a second.
            if (updater == null) {
                updater = new RecordingThread();
                updater.start();
            } else {
                updater.notifyToResume();
            }
            recordButton.setSelected(true);
            recordButton.setImageResource(R.drawable.music_record_btn_pause);
            recordHintView.setText(R.string.tap_to_stop_record);
            lastStartTime = System.currentTimeMillis();
            return;
        }
        // Example: a tap 1500 ms after starting only shows a toast and recording goes on; a tap at
        // 3000 ms or later stops and saves.
        if (System.currentTimeMillis() - lastStartTime < 3000) {
            ToastUtil.info(R.string.can_not_clip);
            return;
        }
        recordButton.setImageResource(R.drawable.music_record_btn_start);
        stopAndSave();
    }

    @Override
    public void onStart() {
        // Any exception from the base class start is printed and swallowed, so the fragment keeps
        // running.
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_record, container, false);
        recordTimeView = (TextView) view.findViewById(R.id.record_time_tv);
        volumeView = (DecibelBezierView) view.findViewById(R.id.record_volume_view);
        recordButton = (ImageButton) view.findViewById(R.id.record_button);
        recordHintView = (TextView) view.findViewById(R.id.record_hint_tv);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRecordStop();
            }
        });
        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the updater and releases the file before the activity closes.
                resetState();
                getActivity().finish();
            }
        });
        // The recorder reports levels back through this listener field, which feeds
        // onVolumeChanged.
        recorder = new AudioRecorderImpl();
        ((AudioRecorderImpl) recorder).listener = this;

        // Must run after the views are bound, since resetState writes to the record button, cancel
        // button and time text.
        resetState();
        return view;
    }

    /**
     * Returns the screen to idle: stops the updater, releases any file, deselects the button and
     * shows the full limit as the time text.
     */
    void resetState() {
        if (updater != null) {
            updater.cancel();
            updater = null;
        }
        if (recordFile != null) {
            recordFile.release();
            recordFile = null;
        }
        recordButton.setSelected(false);
        cancelButton.setVisibility(View.VISIBLE);
        recordTimeView.setText(String.format(Locale.US, "%.2f", (maxDuration / 1000f)));
    }

    @Override
    public void onDestroyView() {
        // Closes the recorder quietly, then stops the updater and releases the file, so neither
        // outlives the view.
        if (recorder != null) {
            IoUtils.closeQuietly(recorder);
        }

        if (updater != null) {
            updater.cancel();
            updater = null;
        }

        if (recordFile != null) {
            recordFile.release();
            recordFile = null;
        }
        super.onDestroyView();
    }

    /**
     * Ends a run: cancels the updater first so no further UI updates or auto-save get queued,
     * stops the recorder, then finishes the file off the UI thread.
     */
    void stopAndSave() {
        if (updater != null) {
            updater.cancel();
            updater = null;
        }
        recorder.stop();
        // With no file held there is nothing to save.
        if (recordFile == null) {
            return;
        }

        new Dialogs.ProgressTask<AudioClipper, File>((GifshowActivity) getActivity()) {

            @Override
            protected File doInBackground(AudioClipper... param) {
                AudioClipper clipper = param[0];
                try {
                    clipper.finish();
                    return clipper.file;
                } catch (IOException e) {
                    // On failure the clipper is released and the field cleared so the next start
                    // makes a fresh file; returning null makes onPostExecute skip the clip screen.
                    clipper.release();
                    recordFile = null;
                    LogDispatcher.reportError("finishm4a", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                if (file == null) {
                    return;
                }

                // The finished file's path goes to MusicClipActivity under request code 2184,
                // which onActivityResult matches.
                Intent intent = new Intent(getActivity(), MusicClipActivity.class);
                intent.putExtra("key_music_path", file.getAbsolutePath());
                getActivity().startActivityForResult(intent,
                        2184);
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
            }
        }.setTitle(R.string.saving).execute(recordFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 2184, RESULT_OK with data is passed on as this activity's result before
        // finishing. RESULT_OK with null data finishes at once. A fragment no longer added returns
        // without finishing. Any other result code just finishes.
        if (requestCode == 2184) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    getActivity().finish();
                    return;
                }

                if (!isAdded()) {
                    return;
                }

                getActivity().setResult(resultCode, data);
            }
            getActivity().finish();
        }
    }

    @Override
    public void onVolumeChanged(double volume) {
        // Only stores the level; the next updateTask run turns it into the curve.
        this.volume = volume;
    }

    /**
     * Timing thread for one run; notifyToResume and cancel share lock with it, and cancel sets
     * stopped to end the loop and block the auto-save.
     */
    private final class RecordingThread extends Thread {
        final Object lock = new Object();
        boolean stopped;
        /**
         * Absolute deadline, set when the thread starts as start time plus maxDuration.
         */
        long endTime;
        private Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                // Posted tasks can still run after cancel, so a stopped thread draws nothing.
                if (maxDuration == 0 || stopped) {
                    return;
                }

                long now = System.currentTimeMillis();
                // Since endTime is start plus maxDuration, this is elapsed time clamped to
                // 0..maxDuration; with 20000 ms and 5000 ms elapsed it gives 5000, and
                // currentSecond shows 15.00 seconds left.
                long leftTime = Math.min(Math.max(0, now + maxDuration - endTime), maxDuration);

                float currentSecond = (maxDuration - leftTime) / 1000f;
                recordTimeView.setText(String.format(Locale.US, "%.2f",
                        Math.min(currentSecond, maxDuration / 1000f)));

                recordedTime = leftTime;

                // Doubles the level, caps it at 60, then squares the 0..1 ratio; a level of 15
                // gives 30, so 0.5 squared is 0.25, and any level of 30 or more gives 1.
                double scaleVolume = volume * 2;
                if (scaleVolume > 60) {
                    scaleVolume = 60;
                }
                volumeView.setVolume((float) scaleVolume / 60f * ((float) scaleVolume / 60f));
            }
        };

        public RecordingThread() {
            super("recording-updater");
        }

        /**
         * Wakes a thread waiting on lock, cutting its 90 ms wait short.
         */
        void notifyToResume() {
            synchronized (lock) {
                lock.notify();
            }
        }

        public void cancel() {
            // The flag is set before waking, so the woken loop sees stopped and exits without
            // saving.
            stopped = true;
            notifyToResume();
        }

        @Override
        public void run() {
            endTime = System.currentTimeMillis() + maxDuration;
            final long SLEEP_TIME = 90;
            // Waits up to 90 ms per pass, then posts updateTask to the UI thread through the time
            // view.
            while (System.currentTimeMillis() < endTime && !stopped) {
                synchronized (lock) {
                    try {
                        lock.wait(SLEEP_TIME);
                    } catch (InterruptedException ignored) {
                    }
                }

                recordTimeView.post(updateTask);
            }

            // Reaching the deadline without a cancel saves automatically on the UI thread.
            if (!stopped) {
                recordTimeView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAndSave();
                    }
                });
            }
        }
    }
}
