/*
 * Shows a bottom-anchored dialog that records audio while the record button is held, with a
 * countdown and a clip-drawable progress bar capped at maxDuration. Pressing starts the recorder
 * into the current AudioClipper and either starts a RecordingUpdater thread or wakes the paused
 * one. Releasing stops the recorder and pauses that thread, so several holds add up to one
 * recording and one countdown. The thread pushes its end time later by each pause and posts UI
 * updates to the progress view about every 50 ms; when time runs out it posts a stop-and-save.
 * Accepting finishes the clip in a background ProgressTask and reports the file path and elapsed
 * time to the RecordListener before dismissing, while delete and cancel throw the clip away and
 * open a fresh file.
 */
package com.velbeno.gifshow.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.audio.AudioClipper;
import com.velbeno.gifshow.media.audio.AudioRecorder;
import com.velbeno.gifshow.media.audio.AudioRecorderImpl;
import com.velbeno.gifshow.util.Dialogs.ProgressTask;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.IoUtils;

import java.io.File;
import java.io.IOException;

public final class AudioRecorderDialog extends DialogFragment {
    AudioRecorder recorder;
    /**
     * Null until the first press of a session. Once set, later presses resume this thread instead
     * of starting a new one, and resetRecording ends it and clears it.
     */
    RecordingUpdater updater = null;
    public long maxDuration = 0; // max record duration in milliseconds
    public RecordListener listener;
    AudioClipper audioFile;
    /**
     * Elapsed recorded milliseconds, with pauses left out. The updater's UI runnable writes it and
     * saveRecording passes it to onRecordSaved.
     */
    long recordedTime;
    private RecordAnimationListener animationListener;
    Animation pulseAnimation, pulseAnimation2, pulseAnimation3;
    TextView timeText;
    View recordButton, cancelButton, deleteButton, acceptButton, progressView;
    ClipDrawable progressDrawable;
    ImageView shrinkImage;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        // setStyle runs before super.onCreateDialog because the base class builds the dialog with
        // the style and theme held at that moment.
        setStyle(STYLE_NO_TITLE, AppResources.Style.Theme_Dialog_Translucent);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // Slide animations, full width and bottom-center gravity make the dialog sit at the
            // bottom edge of the screen.
            window.setWindowAnimations(AppResources.Style.Theme_Slide);
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
                attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
                attrs.gravity = Gravity.CENTER | Gravity.BOTTOM;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.audio_recorder, container, false);
        timeText = (TextView) view.findViewById(AppResources.Id.record_time_tv);
        progressView = view.findViewById(AppResources.Id.record_progress);
        recordButton = view.findViewById(AppResources.Id.record_button);
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                int eventCode = action & MotionEvent.ACTION_MASK;
                if (eventCode == MotionEvent.ACTION_DOWN) {
                    // start recording
                    if (audioFile == null) {
                        return true;
                    }

                    recorder.start(audioFile);
                    // The first press of a session creates the updater and fires onRecordStart.
                    // Later presses clear paused and notify, so the thread's two-second pause wait
                    // ends at once and the countdown resumes.
                    if (updater == null) {
                        updater = new RecordingUpdater();
                        updater.start();
                        if (listener != null) {
                            listener.onRecordStart();
                        }
                    } else {
                        updater.paused = false;
                        synchronized (updater.lock) {
                            updater.lock.notify();
                        }
                    }

                    // While held, the record button is hidden behind the pulsing shrink image.
                    // Delete replaces cancel because there is now something to discard.
                    recordButton.setSelected(true);
                    acceptButton.setEnabled(true);
                    deleteButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    shrinkImage.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.INVISIBLE);
                    shrinkImage.startAnimation(pulseAnimation);

                    return true;
                } else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_CANCEL) {
                    // stop recording
                    if (isRecording()) {
                        stopRecording();
                    }
                    return true;
                }
                return false;
            }
        });

        cancelButton = view.findViewById(AppResources.Id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel discards the clip through resetRecording before closing, so the temporary
                // file is released.
                resetRecording();
                dismiss();
            }
        });

        deleteButton = view.findViewById(AppResources.Id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Delete keeps the dialog open and gives a new empty clip, a zero progress bar and
                // the full countdown.
                resetRecording();
            }
        });

        acceptButton = view.findViewById(AppResources.Id.accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                saveRecording();
            }
        });

        // The progress view's background must be a ClipDrawable, because its level from 0 to 10000
        // sets how much of it shows.
        progressDrawable = (ClipDrawable) progressView.getBackground();
        shrinkImage = (ImageView) view.findViewById(AppResources.Id.record_shrink_image);
        animationListener = new RecordAnimationListener();
        pulseAnimation = AnimationUtils.loadAnimation(getActivity(), AppResources.AnimRes.audio_recording);
        pulseAnimation2 = AnimationUtils.loadAnimation(getActivity(), AppResources.AnimRes.audio_recording2);
        pulseAnimation3 = AnimationUtils.loadAnimation(getActivity(), AppResources.AnimRes.audio_recording3);
        // All three pulses share one listener, which chains them into a loop while recording goes
        // on.
        pulseAnimation.setAnimationListener(animationListener);
        pulseAnimation2.setAnimationListener(animationListener);
        pulseAnimation3.setAnimationListener(animationListener);
        shrinkImage.setVisibility(View.INVISIBLE);

        recorder = new AudioRecorderImpl();

        // resetRecording touches the views and the drawable, so it must run after they are all
        // bound; it also creates the first audioFile.
        resetRecording();

        return view;
    }

    @Override
    public final void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A dim amount of 0 keeps the content behind the dialog from darkening.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    final void resetRecording() {
        // Ending the old thread first stops it from posting updates for a clip that is about to be
        // released.
        if (updater != null) {
            updater.finish();
            updater = null;
        }

        if (audioFile != null) {
            audioFile.release();
            audioFile = null;
        }

        try {
            // Each reset writes to a new file in the app files directory, with a unique id in its
            // name. If creation throws, audioFile stays null and the dialog closes.
            audioFile = new AudioClipper(new File(MainApplication.filesDir, "record-" + ThreadUtils.uniqueId() + ".m4a"));
        } catch (IOException e) {
            LogDispatcher.reportError("createm4a", e);
            dismiss();
        }

        progressDrawable.setLevel(0);
        recordButton.setSelected(false);
        deleteButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        // a duration under one second is still shown as 1s
        long maxDurationSeconds = maxDuration / 1000 + (maxDuration / 1000 == 0 && maxDuration % 1000 != 0 ? 1 : 0);
        this.timeText.setText(maxDurationSeconds + "s");
        // The level was just set to 0, so this always disables accept until recording shows some
        // progress.
        acceptButton.setEnabled(progressDrawable.getLevel() > 0);

        shrinkImage.clearAnimation();
    }

    @Override
    public final void onPause() {
        // Recording is stopped before the fragment pauses, so it does not run on with the dialog
        // out of view.
        if (isRecording()) {
            stopRecording();
        }

        super.onPause();
    }

    @Override
    public final void onDestroyView() {
        if (recorder != null) {
            IoUtils.closeQuietly(recorder);
        }

        if (updater != null) {
            updater.finish();
            updater = null;
        }

        // The listener hears onRecordReset and is then cleared, so onDismiss sends it no
        // onRecordStop after this.
        if (listener != null) {
            listener.onRecordReset();
            listener = null;
        }

        if (this.audioFile != null) {
            this.audioFile.release();
            this.audioFile = null;
        }

        super.onDestroyView();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onRecordStop();
        }
        super.onDismiss(dialog);
    }

    final void stopRecording() {
        // The updater is paused rather than ended, so the next press continues the same clip and
        // countdown. The notify cuts short its 50 ms wait so pause timing starts promptly.
        recorder.stop();
        if (updater != null) {
            updater.paused = true;
            synchronized (updater.lock) {
                updater.lock.notify();
            }
        }
        recordButton.setSelected(false);
        // Accept stays enabled after a stop, so a partial recording can be saved.
        acceptButton.setEnabled(true);
        shrinkImage.clearAnimation();
        shrinkImage.setVisibility(View.INVISIBLE);
        recordButton.setVisibility(View.VISIBLE);
    }

    final boolean isRecording() {
        return recorder.isRecording();
    }

    public final void saveRecording() {
        // The recorder is stopped first so the clip is complete before finish is called on it.
        if (isRecording()) {
            stopRecording();
        }
        if (this.audioFile != null) {
            new ProgressTask<AudioClipper, File>((GifshowActivity) getActivity()) {
                @Override
                protected final void onPostExecute(File file) {
                    super.onPostExecute(file);
                    // Only a non-empty file is reported. A failed or empty save still dismisses
                    // the dialog, with no callback.
                    if (file != null && file.length() > 0 && AudioRecorderDialog.this.listener != null) {
                        AudioRecorderDialog.this.listener.onRecordSaved(file.getAbsolutePath(),
                                AudioRecorderDialog.this.recordedTime);
                    }

                    try {
                        AudioRecorderDialog.this.dismiss();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected final File doInBackground(AudioClipper... params) {
                    AudioClipper audioClip = params[0];
                    File ret = null;
                    try {
                        // finish runs off the UI thread. On IOException the clip is released and
                        // null is returned, so onPostExecute reports nothing.
                        audioClip.finish();
                        ret = audioClip.file;
                    } catch (IOException e) {
                        audioClip.release();
                        LogDispatcher.reportError("finishm4a", e);
                    }
                    return ret;
                }
            }.setTitle(AppResources.StringRes.saving).execute(audioFile);
        }
    }

    /**
     * Timing thread for one recording session. The UI thread writes paused and stopped and this
     * loop reads them, and a notify on lock cuts short whichever wait is running.
     */
    private final class RecordingUpdater extends Thread {
        final Object lock = new Object();
        boolean paused; // recording paused, no updates
        boolean stopped; // finished, the loop exits
        /**
         * Start time plus maxDuration, pushed later by the length of each pause so that paused
         * time never counts.
         */
        long endTime;
        private Runnable progressUpdater = new Runnable() {
            @Override
            public final void run() {
                // A stopped check drops updates posted before finish. A maxDuration of 0 means no
                // countdown to draw.
                if (AudioRecorderDialog.this.maxDuration == 0 || stopped) {
                    return;
                }

                // it can be possible that now is a little greater than endTime so negative is got
                long now = System.currentTimeMillis();

                // update image
                progressDrawable.setLevel((int) (10000 - (endTime - now) * 10000 / maxDuration));
                // The level equals elapsed*10000/maxDuration: with maxDuration 15000 and 12000 ms
                // left, it is 10000-8000 = 2000.
                acceptButton.setEnabled(progressDrawable.getLevel() > 0);

                // update timer
                long remainingMs = Math.min(Math.max(0, System.currentTimeMillis() + maxDuration - endTime), maxDuration);
                // remainingMs is the elapsed time, now minus start minus pauses, clamped to
                // 0..maxDuration; remainingSeconds rounds the time left up. For example,
                // maxDuration 15000 with 3200 elapsed leaves 11800 ms, shown as 12s.
                long remainingSeconds = (maxDuration - remainingMs) / 1000 + ((maxDuration - remainingMs) % 1000 == 0 ? 0 : 1);
                long maxDurationSeconds = maxDuration / 1000 + (maxDuration / 1000 == 0 && maxDuration % 1000 != 0 ? 1 : 0);
                AudioRecorderDialog.this.timeText.setText(Math.min(remainingSeconds, maxDurationSeconds) + "s");

                AudioRecorderDialog.this.recordedTime = remainingMs;
            }
        };

        public RecordingUpdater() {
            super("recording-updater");
        }

        public final void finish() {
            // Clearing paused lets the inner pause loop exit. stopped then ends the outer loop and
            // skips the time-up save.
            this.paused = false;
            this.stopped = true;
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public final void run() {
            // With maxDuration 0 the loop ends at once and the time-up branch stops and saves
            // right after the first press.
            endTime = System.currentTimeMillis() + maxDuration;
            while (System.currentTimeMillis() < endTime && !stopped) {
                // While paused, the thread waits up to two seconds at a time and adds each wait to
                // endTime, so the deadline moves by the paused time.
                while (paused) {
                    long pauseBefore = System.currentTimeMillis();
                    synchronized (lock) {
                        try {
                            lock.wait(2000);
                        } catch (InterruptedException e) {
                        }
                    }
                    endTime += System.currentTimeMillis() - pauseBefore;
                }
                synchronized (lock) {
                    try {
                        // The thread ticks about every 50 ms; a notify from a press, release or
                        // finish wakes it sooner.
                        lock.wait(50);
                    } catch (InterruptedException e) {
                    }
                }
                // Views may only be touched on the UI thread, so each tick is posted through the
                // progress view.
                progressView.post(progressUpdater);
            }
            // if not stopped by externals(that is, time's up)
            if (!stopped) {
                progressView.post(new Runnable() {
                    @Override
                    public final void run() {
                        // On the UI thread, the updater is ended and cleared before saving, and
                        // the recorder is stopped here, so saveRecording's own stop is skipped.
                        if (updater != null) {
                            updater.finish();
                            updater = null;
                        }

                        recorder.stop();
                        saveRecording();
                    }
                });
            }
        }
    }

    /**
     * onRecordStart comes on a session's first press and onRecordSaved after a non-empty save with
     * path and elapsed ms. onRecordReset comes from onDestroyView and onRecordStop from onDismiss.
     */
    public interface RecordListener {
        void onRecordStart();

        void onRecordSaved(String file, long time);

        void onRecordReset();

        void onRecordStop();
    }

    private final class RecordAnimationListener implements Animation.AnimationListener {
        @Override
        public final void onAnimationStart(Animation animation) {
            // do nothing
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Chaining stops as soon as recording stops, so the last pulse simply ends.
            if (!isRecording()) {
                return;
            }

            // The order runs pulse, pulse2, pulse3, then pulse2 and pulse3 in turn, so the first
            // pulse plays only once per press.
            if (animation == pulseAnimation) {
                shrinkImage.startAnimation(pulseAnimation2);
            } else if (animation == pulseAnimation2) {
                shrinkImage.startAnimation(pulseAnimation3);
            } else {
                shrinkImage.startAnimation(pulseAnimation2);
            }
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
            // do nothing
        }
    }
}
