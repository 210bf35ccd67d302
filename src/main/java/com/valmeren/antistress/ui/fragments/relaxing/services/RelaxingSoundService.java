/*
 * Plays the mixed relaxing sounds as a foreground service with a stop countdown. On a first start,
 * onStartCommand builds a RelaxSoundHelper, applies the stored volume for each sound, starts
 * playback, posts the notification and starts a DynamicCountdownTimer. The static isServiceRunning
 * flag makes later starts handle only "pause" or "stop". Each tick re-reads the stored volumes and
 * stop time from RelaxingSoundUtils, refreshes the notification and broadcasts the remaining time.
 * When the countdown finishes, the service asks the sound screen or StopServiceReceiver to shut
 * down, and onDestroy releases the player, cancels the timer and resets the stored settings.
 */
package com.valmeren.antistress.ui.fragments.relaxing.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.valmeren.antistress.Utils;
import com.valmeren.antistress.ui.fragments.relaxing.RelaxingSoundFragment;
import com.valmeren.antistress.ui.fragments.relaxing.helpers.DynamicCountdownTimer;
import com.valmeren.antistress.ui.fragments.relaxing.helpers.RelaxSoundHelper;
import com.valmeren.antistress.ui.fragments.relaxing.receivers.RelaxingSoundBroadcastReceiver;
import com.valmeren.antistress.ui.fragments.relaxing.receivers.StopServiceReceiver;
import com.valmeren.antistress.ui.fragments.relaxing.utils.RelaxingSoundUtils;

import static com.valmeren.antistress.ui.fragments.relaxing.RelaxingSoundFragment.MAX;

public class RelaxingSoundService extends Service {

    private static final String TAG = "RelaxingSoundService";

    private RelaxSoundHelper mRelaxingSoundHelper;

    /**
     * Player volumes between 0 and 1, computed by initVolume from the stored progress values.
     */
    private float birdVolume;
    private float fireVolume;
    private float keyboardVolume;
    private float seaVolume;
    private float rainVolume;
    private float nightVolume;

    /**
     * Stop time in milliseconds as last read from RelaxingSoundUtils; each tick compares it with
     * the stored value to detect a change.
     */
    private long stopServiceTime;

    /**
     * Progress values last applied to the player; updateVolume compares them with the stored
     * values so that only changed sounds are pushed.
     */
    private float birdProgress;
    private float fireProgress;
    private float keyboardProgress;
    private float seaProgress;
    private float rainProgress;
    private float nightProgress;

    /**
     * True after every playAll, which runs on each (re)start. It flips after every pause command.
     */
    private boolean isPlaying = true;

    /**
     * Because the flag is static, it outlives a service instance but not the process; it decides
     * whether onStartCommand builds a new player and timer.
     */
    public static boolean isServiceRunning = false;

    /**
     * Action and extra key of the broadcast that carries the remaining countdown milliseconds as a
     * long.
     */
    public static final String TIME_ACTION = "_time_action";
    public static final String TIME_UPDATE = "_time_update";

    private LocalBinder localBinder;
    private DynamicCountdownTimer dynamicCountdownTimer;

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public void onCreate() {
        localBinder = new LocalBinder();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancels the notification id 321 that createNotification posted.
        RelaxingSoundNotification.onDestroyNotification(this);
        super.onDestroy();

        if (mRelaxingSoundHelper != null) {
            mRelaxingSoundHelper.releasePlayer();
        }

        if (dynamicCountdownTimer != null) {
            dynamicCountdownTimer.cancel();
        }
        // Resets the shared settings, so the next start begins with every sound at 0 and a stop
        // time of 300000 ms.
        isServiceRunning = false;
        RelaxingSoundUtils.setSeekbarRealTime(5);
        RelaxingSoundUtils.setTimerRealTime(300000.0F);
        RelaxingSoundUtils.setRainVolume(0);
        RelaxingSoundUtils.setFireVolume(0);
        RelaxingSoundUtils.setKeyboardVolume(0);
        RelaxingSoundUtils.setBirdVolume(0);
        RelaxingSoundUtils.setSeaVolume(0);
        RelaxingSoundUtils.setNightVolume(0);
        RelaxingSoundUtils.setStopRelaxSoundTimer(300000L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system restarts the service because of START_STICKY, the intent is null; both
        // commands are skipped and only the running check below applies.
        if (intent != null && intent.getAction() != null) {
            String intentAction = intent.getAction();
            if (intentAction.equals("pause")) {
                // This branch needs a helper built by an earlier start. The notification receives
                // the state before the toggle, and then the flag flips.
                mRelaxingSoundHelper.pauseOrPlayAll();
                RelaxingSoundNotification.changePlayButton(this, isPlaying);
                isPlaying = !isPlaying;

            } else if (intentAction.equals("stop")) {
                // Clearing the flag here means the block below runs right after and builds a fresh
                // helper, notification and countdown.
                isServiceRunning = false;
                mRelaxingSoundHelper.releasePlayer();
                dynamicCountdownTimer.cancel();
                RelaxingSoundNotification.onDestroyNotification(this);
                RelaxingSoundUtils.setTimer(false);
            }
        }
        // This block runs on a first start, after "stop", and after a process restart has cleared
        // the static flag; starts made while running skip it.
        if (!isServiceRunning) {
            stopServiceTime = RelaxingSoundUtils.getStopRelaxSoundTimer();

            Log.e(TAG, "stopServiceTime: " + stopServiceTime);
            Log.e(TAG, "getStopRelaxSoundTimer: " + RelaxingSoundUtils.getStopRelaxSoundTimer());
            // The countdown starts from the full stored stop time, which is also written back as
            // the current remaining time.
            RelaxingSoundUtils.setTimerRealTime(RelaxingSoundUtils.getStopRelaxSoundTimer());
            RelaxingSoundService.isServiceRunning = true;
            mRelaxingSoundHelper = new RelaxSoundHelper(this);
            initVolume();
            mRelaxingSoundHelper.playAll();
            isPlaying = true;
            RelaxingSoundNotification.createNotification(this);
            // The notification is built before the countdown starts, so the first tick finds a
            // layout to update.
            initCountdownTimer(stopServiceTime);
        }
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    // Progress values (0..MAX) are mapped to player volume on a logarithmic curve.
    private void initVolume() {

        // These values are the baseline that updateVolume compares against on each tick.
        birdProgress = RelaxingSoundUtils.getBirdVolume();
        fireProgress = RelaxingSoundUtils.getFireVolume();
        keyboardProgress = RelaxingSoundUtils.getKeyboardVolume();
        nightProgress = RelaxingSoundUtils.getNightVolume();
        rainProgress = RelaxingSoundUtils.getRainVolume();
        seaProgress = RelaxingSoundUtils.getSeaVolume();

        // volume = 1 - ln(max(1, 100 - p)) / ln(100). For example p=0 gives 0, p=50 gives about
        // 0.15, p=90 gives 0.5, p=99 and p=100 give 1.0.
        birdVolume = (float) (1 - (Math.log(Math.max(1, MAX - RelaxingSoundUtils.getBirdVolume())) / Math.log(MAX)));
        fireVolume = (float) (1 - (Math.log(Math.max(1, MAX - RelaxingSoundUtils.getFireVolume())) / Math.log(MAX)));
        keyboardVolume = (float) (1 - (Math.log(Math.max(1, MAX - RelaxingSoundUtils.getKeyboardVolume())) / Math.log(MAX)));
        nightVolume = (float) (1 - (Math.log(Math.max(1, MAX - RelaxingSoundUtils.getNightVolume())) / Math.log(MAX)));
        rainVolume = (float) (1 - (Math.log(Math.max(1, MAX - RelaxingSoundUtils.getRainVolume())) / Math.log(MAX)));
        seaVolume = (float) (1 - (Math.log(Math.max(1, MAX - RelaxingSoundUtils.getSeaVolume())) / Math.log(MAX)));

        mRelaxingSoundHelper.setBirdVolume(birdVolume);
        mRelaxingSoundHelper.setFireVolume(fireVolume);
        mRelaxingSoundHelper.setKeyBoardVolume(keyboardVolume);
        mRelaxingSoundHelper.setNightVolume(nightVolume);
        mRelaxingSoundHelper.setRainVolume(rainVolume);
        mRelaxingSoundHelper.setSeaVolume(seaVolume);
    }

    private void updateVolume() {
        // This runs on every tick, so a slider change reaches the player within about a second.
        // The exact float comparison reapplies any stored change, however small, using the same
        // logarithmic curve as initVolume.
        if (birdProgress != RelaxingSoundUtils.getBirdVolume()) {
            birdProgress = RelaxingSoundUtils.getBirdVolume();
            mRelaxingSoundHelper.setBirdVolume((float) (1 - (Math.log(Math.max(1, MAX - birdProgress)) / Math.log(MAX))));
        }
        if (fireProgress != RelaxingSoundUtils.getFireVolume()) {
            fireProgress = RelaxingSoundUtils.getFireVolume();
            mRelaxingSoundHelper.setFireVolume((float) (1 - (Math.log(Math.max(1, MAX - fireProgress)) / Math.log(MAX))));
        }
        if (keyboardProgress != RelaxingSoundUtils.getKeyboardVolume()) {
            keyboardProgress = RelaxingSoundUtils.getKeyboardVolume();
            mRelaxingSoundHelper.setKeyBoardVolume((float) (1 - (Math.log(Math.max(1, MAX - keyboardProgress)) / Math.log(MAX))));
        }
        if (nightProgress != RelaxingSoundUtils.getNightVolume()) {
            nightProgress = RelaxingSoundUtils.getNightVolume();
            mRelaxingSoundHelper.setNightVolume((float) (1 - (Math.log(Math.max(1, MAX - nightProgress)) / Math.log(MAX))));
        }
        if (rainProgress != RelaxingSoundUtils.getRainVolume()) {
            rainProgress = RelaxingSoundUtils.getRainVolume();
            mRelaxingSoundHelper.setRainVolume((float) (1 - (Math.log(Math.max(1, MAX - rainProgress)) / Math.log(MAX))));
        }
        if (seaProgress != RelaxingSoundUtils.getSeaVolume()) {
            seaProgress = RelaxingSoundUtils.getSeaVolume();
            mRelaxingSoundHelper.setSeaVolume((float) (1 - (Math.log(Math.max(1, MAX - seaProgress)) / Math.log(MAX))));
        }
    }

    // Schedules a restart of the service one second after the task is removed.
    @Override
    public void onTaskRemoved(Intent rootIntent) {

        Intent restartService = new Intent(getApplicationContext(),
                this.getClass());
        restartService.setPackage(getPackageName());
        // Request code 1 with FLAG_ONE_SHOT makes the pending intent usable once; ELAPSED_REALTIME
        // does not wake a sleeping device, so the restart may wait until the device wakes.
        PendingIntent restartServicePI = PendingIntent.getService(
                getApplicationContext(), 1, restartService,
                PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        if (alarmService != null)
            alarmService.set(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 1000,
                    restartServicePI);

        super.onTaskRemoved(rootIntent);
    }

    /**
     * Lets a client bound in the same process call the service directly, for example to reach the
     * sound helper.
     */
    public class LocalBinder extends Binder {
        public RelaxingSoundService getService() {
            return RelaxingSoundService.this;
        }
    }

    public RelaxSoundHelper getmRelaxingSoundHelper() {
        return mRelaxingSoundHelper;
    }

    private void initCountdownTimer(long countdownMillis) {

        // The milliseconds are cast to int, which holds values up to Integer.MAX_VALUE, about 24.8
        // days; a tick comes every 1000 ms.
        dynamicCountdownTimer = new DynamicCountdownTimer((int) countdownMillis, 1000);

        dynamicCountdownTimer.setDynamicCountdownCallback(new DynamicCountdownTimer.DynamicCountdownCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick first applies any volume change stored since the previous tick.
                updateVolume();
                Log.e(TAG, "onTick: " + millisUntilFinished);
                // The remaining time in milliseconds is shown in whole seconds.
                RelaxingSoundNotification.updateNotificationText(RelaxingSoundService.this, Utils.convertTimes((int) (millisUntilFinished / 1000)));

                // A stop time changed while running is applied to the live timer instead of
                // restarting it. The same millisecond value used in the constructor is passed to
                // updateMillis.
                if (stopServiceTime != RelaxingSoundUtils.getStopRelaxSoundTimer()) {
                    stopServiceTime = RelaxingSoundUtils.getStopRelaxSoundTimer();
                    RelaxingSoundUtils.setTimerRealTime(stopServiceTime);
                    updateLengthOfCountdownTimer(stopServiceTime);
                }

                // Broadcasts the remaining milliseconds under TIME_ACTION after the notification
                // and the timer length have been updated.
                updateTime(RelaxingSoundService.this, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Log.e(TAG, "onFinish: ");

                // Clears the stored timer flag, then chooses what stops playback: the active sound
                // screen through the STOP_MEDIA_SERVICE broadcast, or StopServiceReceiver, which
                // calls stopServices.
                RelaxingSoundUtils.setTimer(false);
                RelaxingSoundNotification.updateNotificationText(RelaxingSoundService.this, "Closing...");

                if (RelaxingSoundFragment.isFragmentActive) {
                    RelaxingSoundBroadcastReceiver.doSendBroadCast(RelaxingSoundService.this);
                } else {
                    Log.e(TAG, "_close_service: ");
                    // The intent is explicit and names StopServiceReceiver, so only that receiver
                    // gets it.
                    Intent intent = new Intent(RelaxingSoundService.this, StopServiceReceiver.class);
                    intent.setAction("_close_service");
                    sendBroadcast(intent);
                }
            }
        });

        dynamicCountdownTimer.start();
    }

    private void updateLengthOfCountdownTimer(long stopServiceTime) {
        // Hands the new total length to the running timer; how the elapsed time is counted is left
        // to DynamicCountdownTimer.
        dynamicCountdownTimer.updateMillis((int) stopServiceTime);
    }

    private void updateTime(Context context, long time) {
        // The broadcast is implicit and names no package, so any receiver registered for
        // TIME_ACTION gets it.
        Intent intent = new Intent(TIME_ACTION);
        intent.putExtra(TIME_UPDATE, time);
        context.sendBroadcast(intent);
    }

}
