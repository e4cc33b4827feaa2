/*
 * Keeps one shared TextToSpeech engine and speaks one piece of text at a time, reporting progress
 * to the current listener. speak stores the text and listener first, so while the engine is still
 * binding, onInit replays them once ready, or reports 2 if init failed. pause stops playback but
 * keeps the text, and resume speaks it again; stop also forgets text and listener, so later
 * callbacks and init replays do nothing.
 */
package com.android.jsbcmasterapp.utils.bdsynth;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Reads news aloud (speech synthesis) with the system TextToSpeech engine. Listener codes:
 * 0 started, 1 the text was read to its end, 2 error.
 */
public class BDSynthUtils {
    private static final BDSynthUtils instance = new BDSynthUtils();
    private TextToSpeech tts;
    private boolean ready;
    private boolean initFailed;
    private OnBDSynthListener listener;
    private String text;
    private boolean paused;

    public interface OnBDSynthListener {
        void onBDSynth(int what);
    }

    public static BDSynthUtils getInstance() {
        return instance;
    }

    public void initTTs(final Context context) {
        // An engine that exists and has not failed is reused, even while still initialising; only
        // a failed one is shut down and rebuilt.
        if (tts != null && !initFailed) return;
        if (tts != null) tts.shutdown();
        initFailed = false;
        // The application context keeps the engine independent of the calling activity.
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                initFailed = !ready;
                if (ready) tts.setLanguage(Locale.CHINA);
                // the engine binds asynchronously: read what was asked for before it was ready
                if (text == null || paused) return;
                // speak calls initTTs again, which returns at once because the engine now exists
                // and did not fail.
                if (ready) speak(context, text, listener);
                else if (listener != null) listener.onBDSynth(2);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                if (listener != null) listener.onBDSynth(0);
            }

            @Override
            public void onDone(String id) {
                // Completion is not reported while paused.
                if (listener != null && !paused) listener.onBDSynth(1);
            }

            @Override
            public void onError(String id) {
                if (listener != null) listener.onBDSynth(2);
            }
        });
    }

    public void speak(Context context, String text, OnBDSynthListener listener) {
        initTTs(context);
        this.listener = listener;
        this.text = text;
        paused = false;
        // Before the engine is ready, the request is only stored, and onInit speaks it.
        if (!ready) return;
        // QUEUE_FLUSH drops anything queued or playing; every utterance shares the id "news".
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "news") != TextToSpeech.SUCCESS) {
            if (listener != null) listener.onBDSynth(2);
        }
    }

    /** Pausing stops the engine; resume reads the current piece again. */
    public void pause(Context context) {
        paused = true;
        if (tts != null) tts.stop();
    }

    public void resume(Context context) {
        // speak starts the text from its beginning, not from where playback stopped.
        if (paused && text != null) speak(context, text, listener);
    }

    public void stop(Context context) {
        stop();
    }

    public void stop() {
        paused = false;
        listener = null;
        text = null;
        if (tts != null) tts.stop();
    }
}
