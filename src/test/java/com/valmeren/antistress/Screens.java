package com.valmeren.antistress;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.antistress.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: start the app, tap the home grid, let the main thread run. */
public final class Screens {

    /**
     * Frames wait for the clock as on a device, so endless animations don't keep idle() busy; the
     * media info stands in for the device's decoder (every sound is 1000 ms long).
     */
    public static void prepare() {
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Every MediaPlayer created since prepare(), oldest first. */
    public static final List<MediaPlayer> players = new ArrayList<>();

    /** The last player created for sound. */
    public static MediaPlayer last(int sound) {
        MediaPlayer last = null;
        for (MediaPlayer player : players) {
            if (((ShadowMediaPlayer) Shadow.extract(player)).getSourceResId() == sound) {
                last = player;
            }
        }
        return last;
    }

    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs what is due, then one frame later, so layout passes run too. */
    public static void idle() {
        idleFor(20);
    }

    /** Lets time pass in steps, as on a device: view animations move on only between steps. */
    public static void idleFor(long millis) {
        for (long left = millis; left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
        }
    }

    /** Glide works off the main thread: waits for it, as a device's screen would. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Taps the home grid's item at position and returns the screen it opened. */
    public static Fragment open(MainActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.rcv_home);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_view);
    }

    public static View view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }
}
