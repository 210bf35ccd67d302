package com.valmeren.antistress.ui.fragments.relaxing.helpers;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.valmeren.antistress.R;

/**
 * Plays six looping ambient sounds at once, giving each one a current player plus a queued
 * successor so that the loop restarts without a gap.
 */
public class RelaxSoundHelper {
    private static final int MAX = 100;
    private static final int MIN = 0;
    private static final String TAG = "RelaxSoundHelper";

    /**
     * Used for every MediaPlayer.create call, including the successors built each time a pass
     * ends, so it must stay valid for as long as any sound is playing.
     */
    private Context mContext;
    /**
     * Each current player holds the pass that is playing now; the completion listeners replace it
     * with its successor at the end of every pass.
     */
    private MediaPlayer mRainPlayer;
    private MediaPlayer mBirdPlayer;
    private MediaPlayer mFirePlayer;
    private MediaPlayer mCricketPlayer;
    private MediaPlayer mKeyboardPlayer;
    private MediaPlayer mSeaPlayer;

    /**
     * Queued successors, chained through setNextMediaPlayer so the platform switches to them as
     * soon as the current pass ends; null until playAll or a volume setter first builds one.
     */
    private MediaPlayer mRainNextPlayer;
    private MediaPlayer mBirdNextPlayer;
    private MediaPlayer mFireNextPlayer;
    private MediaPlayer mCricketNextPlayer;
    private MediaPlayer mKeyboardNextPlayer;
    private MediaPlayer mSeaNextPlayer;

    /**
     * The last volume set for each sound, kept so that every new successor starts at the same
     * level; starting at 0 means every sound is silent until its setter is called.
     */
    private float rainVolume = 0;
    private float birdVolume = 0;
    private float fireVolume = 0;
    private float cricketVolume = 0;
    private float keyboardVolume = 0;
    private float seaVolume = 0;

    /**
     * Runs after the platform has already handed playback to the successor. It releases the
     * finished player, makes the successor current and queues a fresh successor. The order
     * matters: createNextRainMediaPlayer chains off mRainPlayer, so the assignment must come
     * first. The new successor overwrites the field that still points at the promoted player, so
     * no live player is lost.
     */
    private MediaPlayer.OnCompletionListener onRainCompletionListener = (mp) -> {
        mp.release();
        mRainPlayer = mRainNextPlayer;
        createNextRainMediaPlayer();
    };

    private MediaPlayer.OnCompletionListener onBirdCompletionListener = (mp) -> {
        mp.release();
        mBirdPlayer = mBirdNextPlayer;
        createNextBirdMediaPlayer();
    };

    private MediaPlayer.OnCompletionListener onFireCompletionListener = (mp) -> {
        mp.release();
        mFirePlayer = mFireNextPlayer;
        createNextFireMediaPlayer();
    };

    private MediaPlayer.OnCompletionListener onCricketCompletionListener = (mp) -> {
        mp.release();
        mCricketPlayer = mCricketNextPlayer;
        createNextCricketMediaPlayer();
    };

    private MediaPlayer.OnCompletionListener onKeyboardCompletionListener = (mp) -> {
        mp.release();
        mKeyboardPlayer = mKeyboardNextPlayer;
        createNextKeyboardMediaPlayer();
    };

    private MediaPlayer.OnCompletionListener onSeaCompletionListener = (mp) -> {
        mp.release();
        mSeaPlayer = mSeaNextPlayer;
        createNextSeaMediaPlayer();
    };

    public RelaxSoundHelper(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * MediaPlayer.create returns players that are already prepared, so playAll can start them
     * directly; each volume here is still the field default of 0.
     */
    private void init() {
        mRainPlayer = MediaPlayer.create(mContext, R.raw.s_rain);
        mBirdPlayer = MediaPlayer.create(mContext, R.raw.s_chirp);
        mFirePlayer = MediaPlayer.create(mContext, R.raw.s_fire);
        mCricketPlayer = MediaPlayer.create(mContext, R.raw.s_cricket);
        mKeyboardPlayer = MediaPlayer.create(mContext, R.raw.s_typing);
        mSeaPlayer = MediaPlayer.create(mContext, R.raw.s_sea);

        mRainPlayer.setVolume(rainVolume, rainVolume);
        mBirdPlayer.setVolume(birdVolume, birdVolume);
        mFirePlayer.setVolume(fireVolume, fireVolume);
        mSeaPlayer.setVolume(seaVolume, seaVolume);
        mCricketPlayer.setVolume(cricketVolume, cricketVolume);
        mKeyboardPlayer.setVolume(keyboardVolume, keyboardVolume);

    }

    /**
     * Starts all six sounds, which MediaPlayer.create has already prepared, and sets up their
     * gapless loop chain. Each sound gets a queued successor and a completion listener, unless a
     * volume setter has already queued one.
     */
    public void playAll() {
        mRainPlayer.start();
        if (mRainNextPlayer == null) createNextRainMediaPlayer();
        mBirdPlayer.start();
        if (mBirdNextPlayer == null) createNextBirdMediaPlayer();
        mFirePlayer.start();
        if (mFireNextPlayer == null) createNextFireMediaPlayer();
        mSeaPlayer.start();
        if (mSeaNextPlayer == null) createNextSeaMediaPlayer();
        mCricketPlayer.start();
        if (mCricketNextPlayer == null) createNextCricketMediaPlayer();
        mKeyboardPlayer.start();
        if (mKeyboardNextPlayer == null) createNextKeyboardMediaPlayer();
    }

    /**
     * Builds a prepared successor at the current rain volume and chains it after mRainPlayer. The
     * completion listener is attached to the current player, not to the successor, because each
     * listener registration covers only one player; the chain is rebuilt once per pass. Callers
     * only invoke this when no successor is queued or just after promoting one, so no unreleased
     * successor is overwritten.
     */
    private void createNextRainMediaPlayer() {
        mRainNextPlayer = MediaPlayer.create(mContext, R.raw.s_rain);
        mRainNextPlayer.setVolume(rainVolume, rainVolume);
        mRainPlayer.setNextMediaPlayer(mRainNextPlayer);
        mRainPlayer.setOnCompletionListener(onRainCompletionListener);
    }

    private void createNextBirdMediaPlayer() {
        mBirdNextPlayer = MediaPlayer.create(mContext, R.raw.s_chirp);
        mBirdNextPlayer.setVolume(birdVolume, birdVolume);
        mBirdPlayer.setNextMediaPlayer(mBirdNextPlayer);
        mBirdPlayer.setOnCompletionListener(onBirdCompletionListener);
    }

    private void createNextFireMediaPlayer() {
        mFireNextPlayer = MediaPlayer.create(mContext, R.raw.s_fire);
        mFireNextPlayer.setVolume(fireVolume, fireVolume);
        mFirePlayer.setNextMediaPlayer(mFireNextPlayer);
        mFirePlayer.setOnCompletionListener(onFireCompletionListener);
    }

    private void createNextCricketMediaPlayer() {
        mCricketNextPlayer = MediaPlayer.create(mContext, R.raw.s_cricket);
        mCricketNextPlayer.setVolume(cricketVolume, cricketVolume);
        mCricketPlayer.setNextMediaPlayer(mCricketNextPlayer);
        mCricketPlayer.setOnCompletionListener(onCricketCompletionListener);
    }

    private void createNextKeyboardMediaPlayer() {
        mKeyboardNextPlayer = MediaPlayer.create(mContext, R.raw.s_typing);
        mKeyboardNextPlayer.setVolume(keyboardVolume, keyboardVolume);
        mKeyboardPlayer.setNextMediaPlayer(mKeyboardNextPlayer);
        mKeyboardPlayer.setOnCompletionListener(onKeyboardCompletionListener);
    }

    private void createNextSeaMediaPlayer() {
        mSeaNextPlayer = MediaPlayer.create(mContext, R.raw.s_sea);
        mSeaNextPlayer.setVolume(seaVolume, seaVolume);
        mSeaPlayer.setNextMediaPlayer(mSeaNextPlayer);
        mSeaPlayer.setOnCompletionListener(onSeaCompletionListener);
    }

    /**
     * Toggles only the current player. A paused player keeps its queued successor, so the gapless
     * loop resumes when it is started again.
     */
    public void pauseOrPlayRainSound() {
        Log.e(TAG, "pauseOrPlayRainSound: " + mRainPlayer.isPlaying());
        if (mRainPlayer.isPlaying()) {
            mRainPlayer.pause();
        } else {
            mRainPlayer.start();
        }
    }

    public void pauseOrPlayBirdSound() {
        if (mBirdPlayer.isPlaying()) {
            mBirdPlayer.pause();
        } else {
            mBirdPlayer.start();
        }
    }

    public void pauseOrPlayFireSound() {
        if (mFirePlayer.isPlaying()) {
            mFirePlayer.pause();
        } else {
            mFirePlayer.start();
        }
    }

    public void pauseOrPlayCricketSound() {
        if (mCricketPlayer.isPlaying()) {
            mCricketPlayer.pause();
        } else {
            mCricketPlayer.start();
        }
    }

    public void pauseOrPlayKeyboardSound() {
        if (mKeyboardPlayer.isPlaying()) {
            mKeyboardPlayer.pause();
        } else {
            mKeyboardPlayer.start();
        }
    }

    public void pauseOrPlaySeaSound() {
        if (mSeaPlayer.isPlaying()) {
            mSeaPlayer.pause();
        } else {
            mSeaPlayer.start();
        }
    }

    /**
     * Toggles each sound on its own, without setting them all to one state. For example, if rain
     * is paused and the other five are playing, rain starts while the other five pause.
     */
    public void pauseOrPlayAll() {
        pauseOrPlayRainSound();
        pauseOrPlayBirdSound();
        pauseOrPlayFireSound();
        pauseOrPlayCricketSound();
        pauseOrPlayKeyboardSound();
        pauseOrPlaySeaSound();
    }

    /**
     * The value is passed straight to MediaPlayer.setVolume, which expects a linear gain from 0.0
     * to 1.0, applied equally to both channels. The stored field lets later successors inherit
     * this level.
     */
    public void setRainVolume(float rainVolume) {
        this.rainVolume = rainVolume;
        mRainPlayer.setVolume(rainVolume, rainVolume);
        // When it is called before playAll, this builds the successor early, which is why playAll
        // checks for null before queuing one.
        if (mRainNextPlayer != null) {
            mRainNextPlayer.setVolume(rainVolume, rainVolume);
        } else {
            createNextRainMediaPlayer();
        }
    }

    public void setBirdVolume(float birdVolume) {
        this.birdVolume = birdVolume;
        mBirdPlayer.setVolume(birdVolume, birdVolume);
        if (mBirdNextPlayer != null) {
            mBirdNextPlayer.setVolume(birdVolume, birdVolume);
        } else {
            createNextBirdMediaPlayer();
        }
    }

    public void setFireVolume(float fireVolume) {
        this.fireVolume = fireVolume;
        mFirePlayer.setVolume(fireVolume, fireVolume);
        if (mFireNextPlayer != null) {
            mFireNextPlayer.setVolume(fireVolume, fireVolume);
        } else {
            createNextFireMediaPlayer();
        }
    }

    /**
     * The night slider drives the cricket sound: it updates cricketVolume and the cricket players.
     */
    public void setNightVolume(float nightVolume) {
        this.cricketVolume = nightVolume;
        mCricketPlayer.setVolume(nightVolume, nightVolume);
        if (mCricketNextPlayer != null) {
            mCricketNextPlayer.setVolume(nightVolume, nightVolume);
        } else {
            createNextCricketMediaPlayer();
        }
    }

    public void setKeyBoardVolume(float keyboardVolume) {
        this.keyboardVolume = keyboardVolume;
        mKeyboardPlayer.setVolume(keyboardVolume, keyboardVolume);
        if (mKeyboardNextPlayer != null) {
            mKeyboardNextPlayer.setVolume(keyboardVolume, keyboardVolume);
        } else {
            createNextKeyboardMediaPlayer();
        }
    }

    public void setSeaVolume(float seaVolume) {
        this.seaVolume = seaVolume;
        mSeaPlayer.setVolume(seaVolume, seaVolume);
        if (mSeaNextPlayer != null) {
            mSeaNextPlayer.setVolume(seaVolume, seaVolume);
        } else {
            createNextSeaMediaPlayer();
        }
    }


    /**
     * Releases both the current player and the queued successor of each sound, because a queued
     * successor is a separately prepared player that holds its own resources.
     */
    public void releasePlayer() {
        if (mRainPlayer != null)
            mRainPlayer.release();
        if (mBirdPlayer != null)
            mBirdPlayer.release();
        if (mFirePlayer != null)
            mFirePlayer.release();
        if (mCricketPlayer != null)
            mCricketPlayer.release();
        if (mKeyboardPlayer != null)
            mKeyboardPlayer.release();
        if (mSeaPlayer != null)
            mSeaPlayer.release();
        if (mRainNextPlayer != null)
            mRainNextPlayer.release();
        if (mBirdNextPlayer != null)
            mBirdNextPlayer.release();
        if (mFireNextPlayer != null)
            mFireNextPlayer.release();
        if (mCricketNextPlayer != null)
            mCricketNextPlayer.release();
        if (mKeyboardNextPlayer != null)
            mKeyboardNextPlayer.release();
        if (mSeaNextPlayer != null)
            mSeaNextPlayer.release();
    }

    /**
     * Returns whichever player is current right now. The field is replaced and the old player
     * released at the end of each pass, so callers should fetch it again rather than keep the
     * reference.
     */
    public MediaPlayer getmRainPlayer() {
        return mRainPlayer;
    }

    public MediaPlayer getmBirdPlayer() {
        return mBirdPlayer;
    }

    public MediaPlayer getmFirePlayer() {
        return mFirePlayer;
    }

    public MediaPlayer getmCricketPlayer() {
        return mCricketPlayer;
    }

    public MediaPlayer getmKeyboardPlayer() {
        return mKeyboardPlayer;
    }

    public MediaPlayer getmSeaPlayer() {
        return mSeaPlayer;
    }
}
