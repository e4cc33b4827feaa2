/*
 * Records microphone audio to a new file and reports it through AudioFinishRecorderListener.
 * startReconrd prepares a MediaRecorder and starts a RecorderThread, which calls
 * finishRecord(true) once maxSec has passed; callers can end the recording earlier with
 * finishRecord. recorder doubles as the recording flag: a second start is ignored while it is set,
 * and release clears it. Both public methods are synchronized, so the timer thread and a caller
 * cannot stop the recorder at the same time.
 */
package com.android.jsbcmasterapp.utils.audiorecord;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/** Records voice (AAC in .m4a) for the JS bridge, up to maxSec seconds. */
public class AudioRecordUtils {
    private final Context context;
    private final int maxSec;
    private MediaRecorder recorder;
    private RecorderThread timer;
    private String filePath;
    private long startTime;
    private AudioFinishRecorderListener listener;

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath, boolean isEnoughTime);
    }

    public AudioRecordUtils(Context context, int maxSec) {
        this.context = context;
        this.maxSec = maxSec;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    public synchronized void startReconrd() {
        if (recorder != null) return;
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The timestamped name gives each recording its own file; the external cache is preferred,
        // and the internal cache is used when it is unavailable.
        filePath = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a").getPath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            timer = new RecorderThread(this, maxSec);
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    /** Ends the recording; send = true reports the file to the listener, false drops it. */
    public synchronized void finishRecord(boolean send) {
        if (recorder == null) return;
        // Duration is taken before stopping: a call 2500 ms after the start reports 2.5 seconds.
        float seconds = (System.currentTimeMillis() - startTime) / 1000f;
        // When the timer thread itself calls in, its loop has already set running false, so only a
        // call from another thread cancels it.
        if (timer != null && Thread.currentThread() != timer) timer.cancel();
        try {
            recorder.stop();
        } catch (Exception e) {
            // stop throws when no valid audio was captured, for example right after start; the
            // file is then deleted instead of sent.
            send = false;
        }
        release();
        // isEnoughTime is true from one second on; shorter recordings are still delivered.
        if (send && listener != null) listener.onFinished(seconds, filePath, seconds >= 1);
        else new File(filePath).delete();
    }

    private void release() {
        if (recorder != null) recorder.release();
        recorder = null;
        timer = null;
    }
}
