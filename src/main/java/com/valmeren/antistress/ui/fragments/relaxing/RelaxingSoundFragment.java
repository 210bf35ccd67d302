/*
 * Builds a screen that mixes six looping ambient sounds, each with its own volume bar, and adds an
 * optional stop timer. Each bar move turns the bar position into a logarithmic volume and applies
 * it to the shared RelaxSoundHelper. It also starts that sound's player when RelaxingSoundService
 * is not running, and stores the raw position through RelaxingSoundUtils. Turning the timer switch
 * on saves all positions and calls App's startService. Turning it off stops the services, shows a
 * progress dialog and, 2.5 seconds later, resets the timer to 5 minutes and reapplies the bar
 * volumes. Two receivers registered in viewCreate and unregistered in onDestroy keep the switch
 * and the countdown text in step with incoming broadcasts.
 */
package com.valmeren.antistress.ui.fragments.relaxing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.valmeren.antistress.App;
import com.valmeren.antistress.R;
import com.valmeren.antistress.Utils;
import com.valmeren.antistress.ui.dialogs.ProgressDialog;
import com.valmeren.antistress.ui.fragments.BaseFragment;
import com.valmeren.antistress.ui.fragments.relaxing.helpers.RelaxSoundHelper;
import com.valmeren.antistress.ui.fragments.relaxing.services.RelaxingSoundService;
import com.valmeren.antistress.ui.fragments.relaxing.utils.RelaxingSoundUtils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class RelaxingSoundFragment extends BaseFragment {
    private static final String TAG = "RelaxingSoundFragment";
    /**
     * Top of each volume bar's range and also the base of the logarithm in the volume formula, so
     * changing it changes both the scale and the curve.
     */
    public static final int MAX = 100;
    private ImageView imgBack;
    private IndicatorSeekBar sbRain, sbBird, sbSea, sbNight, sbFire, sbKeyboard, sbTimer;
    private TextView tvTimer;
    private SwitchCompat mSwitchTimer;
    private RelaxSoundHelper mRelaxSoundHelper;
    private Handler handler;
    private Runnable runnable;
    private ProgressDialog progressDialog;
    /**
     * Set true in onStart and false in onStop, so any code can read whether this screen is
     * currently started.
     */
    public static boolean isFragmentActive = false;
    private BroadcastReceiver stopMediaPlayerServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the stop action is handled. The switch is unchecked only if it is checked, so
            // its listener, which stops services and schedules the 5-minute reset, is not run
            // again when the timer is already off.
            if (intent.getAction().equals("android.dev.STOP_MEDIA_SERVICE")) {
                if (mSwitchTimer.isChecked())
                    mSwitchTimer.setChecked(false);
            }
        }
    };


    public RelaxingSoundFragment() {
        // The no-argument Handler binds to the looper of the thread that builds the fragment, and
        // the delayed timer reset runs on that thread.
        handler = new Handler();
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_relaxing_sound;
    }

    public static RelaxingSoundFragment newInstance() {
        // The bundle is empty; the screen takes no parameters.
        Bundle args = new Bundle();
        RelaxingSoundFragment fragment = new RelaxingSoundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void viewCreate(View view, Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter("android.dev.STOP_MEDIA_SERVICE");
        mainActivity.registerReceiver(stopMediaPlayerServiceReceiver, intentFilter);
        // bindView must run first because every later step reads the fields it fills.
        bindView();
        // Positions are restored before any seek listener is attached, so restoring them does not
        // run the onSeeking handlers and does not start players.
        setDefaultSeekbar();
        Glide.with(this).load(R.drawable.bg_app_fragment).into((ImageView) view.findViewById(R.id.img_background));


        initRainSound();
        initBirdSound();
        initSeaSound();
        initNightSound();
        initFireSound();
        initKeyBoardSound();
        // The switch is set from the stored flag before its listener is attached, so opening the
        // screen with the timer on does not start the service a second time.
        enableTimer();
        setTimer();


        // This receiver is registered last, once tvTimer and sbTimer exist, because its handler
        // writes to both.
        mainActivity.registerReceiver(updateTimerReceiver, new IntentFilter("_time_action"));
    }

    private void bindView() {
        sbTimer = view.findViewById(R.id.sb_timer);
        imgBack = view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(view -> onBackPressed());
        sbRain = view.findViewById(R.id.sb_rain);
        sbBird = view.findViewById(R.id.sb_bird);
        sbSea = view.findViewById(R.id.sb_sea);
        sbNight = view.findViewById(R.id.sb_night);
        sbFire = view.findViewById(R.id.sb_fire);
        sbKeyboard = view.findViewById(R.id.sb_keyboard);
        tvTimer = view.findViewById(R.id.tv_timer);
        mSwitchTimer = view.findViewById(R.id.switch_timer);

        mRelaxSoundHelper = new RelaxSoundHelper(mainActivity);
        // The local players start only when RelaxingSoundService.isServiceRunning is false;
        // otherwise the helper is created without calling playAll.
        if(!RelaxingSoundService.isServiceRunning) {
            mRelaxSoundHelper.playAll();
        }

        resetTextView();
    }
    BroadcastReceiver updateTimerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Concatenating with an empty string turns a null action into the text "null", so the
            // equals check cannot throw.
            String intentAction = "" + intent.getAction();
            if (intentAction.equals("_time_action")) {
                // A broadcast without the extra falls back to 5000 ms. In setTextTimer that gives
                // 5 seconds, which is not more than 5, so only the text changes.
                setTextTimer(intent.getLongExtra("_time_update", DateUtils.SECOND_IN_MILLIS * 5));
            }
        }
    };

    private void resetTextView() {
        Log.e(TAG, "resetTextView: "+ RelaxingSoundUtils.getTimerRealTime());
        // The stop timer is stored in milliseconds and the bar counts minutes: 300000 ms / 60000
        // gives 5.0.
        sbTimer.setProgress((RelaxingSoundUtils.getStopRelaxSoundTimer() / 60000.0F));
        // Milliseconds become whole seconds for the text: 300000 ms gives 300.
        tvTimer.setText("Stop after: " + Utils.convertTimesString((int) (RelaxingSoundUtils.getStopRelaxSoundTimer() / 1000)));
    }

    private void enableTimer() {
        mSwitchTimer.setChecked(RelaxingSoundUtils.isTimer());
        if (RelaxingSoundUtils.isTimer()) {
            sbTimer.setEnabled(true);
        } else {
            sbTimer.setEnabled(false);
        }
        mSwitchTimer.setOnCheckedChangeListener((compoundButton, checked) -> {
            RelaxingSoundUtils.setTimer(checked);
            if (checked) {
                // Positions are saved before the service starts, so the stored volumes match the
                // bars at that moment.
                saveProgress();
                App.getApp().startService();
                mRelaxSoundHelper.pauseOrPlayAll();
                sbTimer.setEnabled(true);
            } else {
                App.getApp().stopServices();
                showDialog();
                // The runnable reads progressDialog, which showDialog has just set, so showDialog
                // must run before this is posted.
                runnable = () -> {
                    // The reset stores 5 minutes three ways: 5 as the bar value, and 300000 ms as
                    // both the real time and the stop timer.
                    RelaxingSoundUtils.setSeekbarRealTime(5);
                    RelaxingSoundUtils.setTimerRealTime(5 * DateUtils.MINUTE_IN_MILLIS);
                    RelaxingSoundUtils.setStopRelaxSoundTimer(5 * DateUtils.MINUTE_IN_MILLIS);
                    sbTimer.setProgress(5);
                    tvTimer.setText("Stop after: " + Utils.convertTimesString(5 * 60));
                    progressDialog.dismiss();
                    // Volumes are rebuilt from the current bar positions, so the helper plays at
                    // the levels the user last set.
                    initVolume(mRelaxSoundHelper);
                    mRelaxSoundHelper.pauseOrPlayAll();
                    sbTimer.setEnabled(false);
                    handler.removeCallbacks(runnable);
                };
                handler.postDelayed(runnable, 2500);
            }
        });
    }
    private void showDialog() {
        progressDialog = new ProgressDialog(mainActivity);
        progressDialog.show();
    }

    /**
     * False while a finger is down on the timer bar. Incoming countdown broadcasts then leave the
     * text and the bar position alone during a drag.
     */
    private boolean isUpdate = true;
    private void setTimer() {
        sbTimer.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // While dragging, the bar's whole minutes are shown as seconds: progress 10 gives
                // 600.
                tvTimer.setText("Stop after: " + Utils.convertTimesString(seekParams.progress * 60));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        // Returning false leaves the touch to the seek bar itself. The stop timer is written only
        // when the touch ends (ACTION_UP or ACTION_CANCEL), so dragging does not persist
        // intermediate values.
        sbTimer.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                isUpdate = false;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                isUpdate = true;
                Log.e(TAG, "onTouch: " + sbTimer.getProgress());
                // Minutes become milliseconds for the stored stop timer: progress 10 gives 600000.
                RelaxingSoundUtils.setStopRelaxSoundTimer((sbTimer.getProgress() * 60 * 1000));
            }
            return false;
        });
    }

    private void setDefaultSeekbar() {
        // Each max is set before the progress, so the restored positions are measured against
        // 0..MAX.
        sbRain.setMax(MAX);
        sbBird.setMax(MAX);
        sbSea.setMax(MAX);
        sbNight.setMax(MAX);
        sbFire.setMax(MAX);
        sbKeyboard.setMax(MAX);

        // Stored volumes are raw bar positions, not the logarithmic values, so they can be
        // restored directly.
        sbRain.setProgress((int) RelaxingSoundUtils.getRainVolume());
        sbBird.setProgress((int) RelaxingSoundUtils.getBirdVolume());
        sbSea.setProgress((int) RelaxingSoundUtils.getSeaVolume());
        sbNight.setProgress((int) RelaxingSoundUtils.getNightVolume());
        sbFire.setProgress((int) RelaxingSoundUtils.getFireVolume());
        sbKeyboard.setProgress((int) RelaxingSoundUtils.getKeyboardVolume());
    }

    private void initRainSound() {
        sbRain.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Maps the 0..MAX bar position to a logarithmic volume so low positions stay
                // quiet: 0 gives 0, 50 gives about 0.15, 90 gives 0.5, 99 and 100 give 1.0. The
                // same formula is used by every sound bar and by initVolume.
                float logVolume = (float) (1 - (Math.log(Math.max(1, MAX - seekParams.progress)) / Math.log(MAX)));
                mRelaxSoundHelper.setRainVolume(logVolume);
                // The player is started here only when the service is not running. When it is
                // running, the move just sets the helper's volume and stores the position.
                if (!RelaxingSoundService.isServiceRunning) {
                    if(!mRelaxSoundHelper.getmRainPlayer().isPlaying()){
                        mRelaxSoundHelper.getmRainPlayer().start();
                    }
                }
                // The raw position is stored, not logVolume, so setDefaultSeekbar can put the bar
                // back exactly.
                RelaxingSoundUtils.setRainVolume(seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private void initBirdSound() {
        sbBird.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Same steps as the rain bar, applied to the bird player and its stored volume.
                float logVolume = (float) (1 - (Math.log(Math.max(1, MAX - seekParams.progress)) / Math.log(MAX)));
                mRelaxSoundHelper.setBirdVolume(logVolume);
                if (!RelaxingSoundService.isServiceRunning) {
                    if(!mRelaxSoundHelper.getmBirdPlayer().isPlaying()){
                        mRelaxSoundHelper.getmBirdPlayer().start();
                    }
                }
                RelaxingSoundUtils.setBirdVolume(seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private void initSeaSound() {
        sbSea.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Same steps as the rain bar, applied to the sea player.
                float logVolume = (float) (1 - (Math.log(Math.max(1, MAX - seekParams.progress)) / Math.log(MAX)));
                mRelaxSoundHelper.setSeaVolume(logVolume);
                if (!RelaxingSoundService.isServiceRunning) {
                    if(!mRelaxSoundHelper.getmSeaPlayer().isPlaying()){
                        mRelaxSoundHelper.getmSeaPlayer().start();
                    }
                }
                RelaxingSoundUtils.setSeaVolume(seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private void initNightSound() {
        sbNight.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                // The night bar drives the cricket player, with the same steps as the rain bar.
                float logVolume = (float) (1 - (Math.log(Math.max(1, MAX - seekParams.progress)) / Math.log(MAX)));
                mRelaxSoundHelper.setNightVolume(logVolume);
                if (!RelaxingSoundService.isServiceRunning) {
                    if(!mRelaxSoundHelper.getmCricketPlayer().isPlaying()){
                        mRelaxSoundHelper.getmCricketPlayer().start();
                    }
                }
                RelaxingSoundUtils.setNightVolume(seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private void initFireSound() {
        sbFire.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Same steps as the rain bar, applied to the fire player.
                float logVolume = (float) (1 - (Math.log(Math.max(1, MAX - seekParams.progress)) / Math.log(MAX)));
                mRelaxSoundHelper.setFireVolume(logVolume);
                if (!RelaxingSoundService.isServiceRunning) {
                    if(!mRelaxSoundHelper.getmFirePlayer().isPlaying()){
                        mRelaxSoundHelper.getmFirePlayer().start();
                    }
                }
                RelaxingSoundUtils.setFireVolume(seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private void initKeyBoardSound() {
        sbKeyboard.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Same steps as the rain bar, applied to the keyboard player.
                float logVolume = (float) (1 - (Math.log(Math.max(1, MAX - seekParams.progress)) / Math.log(MAX)));
                mRelaxSoundHelper.setKeyBoardVolume(logVolume);
                if (!RelaxingSoundService.isServiceRunning) {
                    if(!mRelaxSoundHelper.getmKeyboardPlayer().isPlaying()){
                        mRelaxSoundHelper.getmKeyboardPlayer().start();
                    }
                }
                RelaxingSoundUtils.setKeyboardVolume(seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private void saveProgress() {
        // The bars hold the stored positions from setDefaultSeekbar and every move since, so a bar
        // that was not moved keeps its saved volume.
        RelaxingSoundUtils.setRainVolume(sbRain.getProgress());
        RelaxingSoundUtils.setNightVolume(sbNight.getProgress());
        RelaxingSoundUtils.setSeaVolume(sbSea.getProgress());
        RelaxingSoundUtils.setFireVolume(sbFire.getProgress());
        RelaxingSoundUtils.setBirdVolume(sbBird.getProgress());
        RelaxingSoundUtils.setKeyboardVolume(sbKeyboard.getProgress());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mainActivity.unregisterReceiver(stopMediaPlayerServiceReceiver);
        // The delayed reset would touch the released players and a dialog of a gone window.
        handler.removeCallbacks(runnable);
        // The players are released after the pending reset is removed, so that reset cannot run on
        // released players.
        mRelaxSoundHelper.releasePlayer();
        // With the timer off, every stored volume is set to 0, so the next viewCreate restores all
        // bars at position 0, which maps to volume 0. With the timer on, the stored volumes are
        // kept.
        if (!RelaxingSoundUtils.isTimer()) {
            RelaxingSoundUtils.setRainVolume(0);
            RelaxingSoundUtils.setFireVolume(0);
            RelaxingSoundUtils.setKeyboardVolume(0);
            RelaxingSoundUtils.setBirdVolume(0);
            RelaxingSoundUtils.setSeaVolume(0);
            RelaxingSoundUtils.setNightVolume(0);
        }
        // Both receivers were registered on mainActivity in viewCreate, so both are unregistered
        // here on the same object.
        mainActivity.unregisterReceiver(updateTimerReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentActive = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isFragmentActive = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Recomputes all six helper volumes from the bar positions with the same formula the bars use.
     * Position 0 gives log(100)/log(100) = 1, so the volume is 0; position 100 is clamped to
     * log(1) = 0, so the volume is 1.0. The parameter shadows the field of the same name.
     */
    private void initVolume(RelaxSoundHelper mRelaxSoundHelper) {
        float bird_volume = (float) (1 - (Math.log(Math.max(1, MAX - sbBird.getProgress())) / Math.log(MAX)));
        float fire_volume = (float) (1 - (Math.log(Math.max(1, MAX - sbFire.getProgress())) / Math.log(MAX)));
        float keyboard_volume = (float) (1 - (Math.log(Math.max(1, MAX - sbKeyboard.getProgress())) / Math.log(MAX)));
        float night_volume = (float) (1 - (Math.log(Math.max(1, MAX - sbNight.getProgress())) / Math.log(MAX)));
        float rain_volume = (float) (1 - (Math.log(Math.max(1, MAX - sbRain.getProgress())) / Math.log(MAX)));
        float sea_volume = (float) (1 - (Math.log(Math.max(1, MAX - sbSea.getProgress())) / Math.log(MAX)));

        mRelaxSoundHelper.setBirdVolume(bird_volume);
        mRelaxSoundHelper.setFireVolume(fire_volume);
        mRelaxSoundHelper.setKeyBoardVolume(keyboard_volume);
        mRelaxSoundHelper.setNightVolume(night_volume);
        mRelaxSoundHelper.setRainVolume(rain_volume);
        mRelaxSoundHelper.setSeaVolume(sea_volume);
    }

    private void setTextTimer(long time) {
        // The text shows the remaining whole seconds; 150000 ms gives 150.
        if (isUpdate) {
            tvTimer.setText("Stop after: " + Utils.convertTimes((int) (time / 1000)));
        }
        // The bar and the stored real time change only while more than 5 whole seconds remain:
        // 6000 ms gives 6 and passes, 5999 ms gives 5 and is skipped.
        if (time / 1000 > 5) {
            if (isUpdate) {
                // Milliseconds become fractional minutes: 150000 ms gives 2.5.
                sbTimer.setProgress((float) time / 60000);
            }
            RelaxingSoundUtils.setTimerRealTime(time);
            // The bar's current float position is stored even during a drag, when isUpdate is
            // false, so it can differ from the broadcast time.
            RelaxingSoundUtils.setSeekbarRealTime(sbTimer.getProgressFloat());
        }
    }
}
