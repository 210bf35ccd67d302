/*
 * Wraps an Android CountDownTimer and forwards its ticks and its finish to one callback. Changing
 * the time cancels the running timer and starts a fresh one from the new value.
 */
package com.valmeren.antistress.ui.fragments.relaxing.helpers;

import android.os.CountDownTimer;

/**
 * Countdown whose remaining time can be changed while it runs. Times are in milliseconds.
 */
public class DynamicCountdownTimer {

    public interface DynamicCountdownCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final int interval;
    private long millisLeft;
    private CountDownTimer countDownTimer;
    /**
     * Must be set before start, since every tick and the finish call it without a null check.
     */
    private DynamicCountdownCallback dynamicCountdownCallback;

    public DynamicCountdownTimer(int millis, int interval) {
        this.millisLeft = millis;
        this.interval = interval;
    }

    public void setDynamicCountdownCallback(DynamicCountdownCallback dynamicCountdownCallback) {
        this.dynamicCountdownCallback = dynamicCountdownCallback;
    }

    /**
     * Always counts down from millisLeft, which ticks do not update. A second start after cancel
     * therefore begins from the last value set, not from where the countdown stopped.
     */
    public void start() {
        countDownTimer = new CountDownTimer(millisLeft, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                dynamicCountdownCallback.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dynamicCountdownCallback.onFinish();
            }
        }.start();
    }

    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The running countdown goes on with this many milliseconds left.
     */
    public void updateMillis(int millis) {
        cancel();
        millisLeft = millis;
        start();
    }
}
