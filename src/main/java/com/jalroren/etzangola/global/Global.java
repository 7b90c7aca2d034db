/*
 * Extends MyApplication, so the same Application object also owns the Volley queue.
 */
package com.jalroren.etzangola.global;

import android.os.Handler;
import android.os.Looper;

import singleton.MyApplication;

/** The app's idle timer: touch() restarts it, cancel() stops it; after IDLE_TIME it is finished. */
public class Global extends MyApplication {
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private static final long IDLE_TIME = 5 * 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean timerFinished;
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            // The flag is only set here and through setTimerFinished; touch never clears it.
            timerFinished = true;
        }
    };

    public void touch() {
        // Removing the pending run first keeps at most one scheduled, so each touch pushes the
        // deadline a full five minutes ahead.
        cancel();
        handler.postDelayed(finish, IDLE_TIME);
    }

    public void cancel() {
        handler.removeCallbacks(finish);
    }

    public boolean isTimerFinished() {
        return timerFinished;
    }

    public void setTimerFinished(boolean timerFinished) {
        this.timerFinished = timerFinished;
    }
}
