/*
 * Guided breathing screen that alternates inhale and exhale phases every four seconds. A Handler
 * runnable reposts itself and flips between the two phases by the parity of a counter. Each phase
 * restarts a four-second countdown and swaps the breath sound. It also sets the label and animates
 * the card's scale over the same four seconds. onDestroy stops the loop and the timer and releases
 * both players.
 */
package com.valmeren.antistress.ui.fragments;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.valmeren.antistress.R;

public class BreathFragment extends BaseFragment {

    private static final String TAG = "BreathFragment";

    private MediaPlayer mediaPlayerIn;
    private MediaPlayer mediaPlayerOut;

    private TextView tvBreath;
    private CardView cvBreath;
    private ImageView imgBack;
    private TextView tvTimeDown;


    private Handler mHandler = new Handler();
    /**
     * Phase counter: odd values start an inhale, even values an exhale, so the first run (count 1)
     * is an inhale.
     */
    private int count = 1;

    /**
     * Runs for 4000 ms with a tick every 1000 ms, matching one breath phase. onFinish does nothing
     * because the next phase restarts the timer.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining time up, so 3200 ms shows 4, 3000 ms shows 3 and 200 ms shows 1.
            int seconds = (int) ((millisUntilFinished + 999) / 1000);
            tvTimeDown.setText(seconds + "");

        }

        @Override
        public void onFinish() {
        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Scheduling the next run first keeps the four-second rhythm going. It matches the
            // animation length and the countdown.
            mHandler.postDelayed(this, 4000);
            // Example: count 1 runs scaleOut (Breath In, grow to 1.5), count 2 runs scaleIn
            // (Breath Out, shrink to 0.8), count 3 inhales again.
            if (count % 2 == 0)
                scaleIn();
            else
                scaleOut();
            count++;
        }
    };

    public static BreathFragment newInstance() {
        Bundle args = new Bundle();
        BreathFragment fragment = new BreathFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void viewCreate(View view, Bundle savedInstanceState) {
        bindViews();
        initMediaPlayer();
        init();
        actions();
    }

    private void bindViews() {
        cvBreath = view.findViewById(R.id.card_breath);
        tvBreath = view.findViewById(R.id.tv_breath);
        tvTimeDown = view.findViewById(R.id.tv_time_breath);
        imgBack = view.findViewById(R.id.img_back);

        Glide.with(this).load(R.drawable.bg_app_fragment).into((ImageView) view.findViewById(R.id.img_background));
    }

    private void actions() {
        imgBack.setOnClickListener(v -> onBackPressed());
    }

    private void init() {
        mHandler.post(runnable);
    }

    @SuppressLint("SetTextI18n")
    private void scaleIn() {
        // Cancel then start restarts the countdown from four, even if the previous one has not
        // finished.
        countDownTimer.cancel();
        countDownTimer.start();
        tvBreath.setText("Breath Out");
        releaseMediaPlayerIn();
        playMediaPlayerOut();
        // Shrinks the card from its current scale to 0.8 over one full phase.
        cvBreath.animate().scaleX(0.8f).scaleY(0.8f).setDuration(4000);
    }

    @SuppressLint("SetTextI18n")
    private void scaleOut() {
        countDownTimer.cancel();
        countDownTimer.start();
        releaseMediaPlayerOut();
        playMediaPlayerIn();
        tvBreath.setText("Breath In");
        // Grows the card to 1.5 over one full phase; the first inhale starts from the layout's
        // normal scale of 1.
        cvBreath.animate().scaleY(1.5f).scaleX(1.5f).setDuration(4000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the runnable keeps reposting itself, and keeps touching views and creating
        // players after the fragment is gone.
        mHandler.removeCallbacks(runnable);
        countDownTimer.cancel();
        if (mediaPlayerOut != null) {
            mediaPlayerOut.release();
        }
        if (mediaPlayerIn != null) {
            mediaPlayerIn.release();
        }

    }

    /**
     * A new player is created for every phase. The previous one is released, whether it is still
     * playing or has already finished.
     */
    private void playMediaPlayerIn() {
        mediaPlayerIn = MediaPlayer.create(mainActivity, R.raw.breathin);
        mediaPlayerIn.start();
    }

    private void releaseMediaPlayerIn() {
        if (mediaPlayerIn != null) {
            mediaPlayerIn.release();
        }
    }

    private void playMediaPlayerOut() {
        mediaPlayerOut = MediaPlayer.create(mainActivity, R.raw.breathout);
        mediaPlayerOut.start();
    }

    private void releaseMediaPlayerOut() {
        if (mediaPlayerOut != null) {
            mediaPlayerOut.release();
        }
    }

    private void initMediaPlayer() {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_breath;
    }
}
