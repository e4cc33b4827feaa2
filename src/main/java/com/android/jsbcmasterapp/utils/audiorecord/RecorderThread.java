/*
 * Polls every 100 ms on its own thread and, once maxSec seconds have passed, ends the recording
 * through finishRecord(true); cancel ends the thread early.
 */
package com.android.jsbcmasterapp.utils.audiorecord;

/** Counts the recording time and ends the recording at the limit. */
public class RecorderThread extends Thread {
    private final AudioRecordUtils utils;
    private final int maxSec;
    /**
     * volatile so a cancel from another thread is seen by the loop.
     */
    private volatile boolean running = true;

    public RecorderThread(AudioRecordUtils utils, int maxSec) {
        this.utils = utils;
        this.maxSec = maxSec;
    }

    public void cancel() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        while (running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            // running is checked again after the sleep, so a cancel during it does not finish the
            // recording; with maxSec 60, the end comes within about 100 ms after 60 s.
            if (running && System.currentTimeMillis() - start >= maxSec * 1000L) {
                running = false;
                utils.finishRecord(true);
            }
        }
    }
}
