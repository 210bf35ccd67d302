/*
 * Robolectric tests of the relaxing-sound screen and its playback service. A seek bar drag sets a
 * looping player's volume and stores the bar's position. The timer switch hands playback to a
 * started service, and the notification buttons reach that service through broadcasts. Each test
 * drives the UI through the Screens helpers and uses idleFor to let time pass, so players finish
 * their 1000 ms plays and countdowns tick. It then checks the shadow players, the stored settings
 * and the shown text. The service is rebuilt from the intent the app sent, so that intent is
 * itself under test.
 */
package com.valmeren.antistress;

import static com.valmeren.antistress.Screens.idleFor;
import static com.valmeren.antistress.Screens.launch;
import static com.valmeren.antistress.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valmeren.antistress.ui.activities.MainActivity;
import com.valmeren.antistress.ui.fragments.relaxing.RelaxingSoundFragment;
import com.valmeren.antistress.ui.fragments.relaxing.receivers.RelaxingSoundBroadcastReceiver;
import com.valmeren.antistress.ui.fragments.relaxing.services.RelaxingSoundNotification;
import com.valmeren.antistress.ui.fragments.relaxing.services.RelaxingSoundService;
import com.valmeren.antistress.ui.fragments.relaxing.utils.RelaxingSoundUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RelaxingSoundTest {

    /**
     * The Application Robolectric built from the manifest; its shadow records the services the app
     * starts and stops, which the service tests read.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.prepare();
        // Screens.prepare clears the recorded players and makes every sound 1000 ms long; the two
        // static flags are reset so a running service or open screen from one test does not carry
        // into the next.
        RelaxingSoundService.isServiceRunning = false;
        RelaxingSoundFragment.isFragmentActive = false;
    }

    private static ShadowMediaPlayer shadow(MediaPlayer player) {
        return Shadow.extract(player);
    }

    /** The players of one sound that are not released yet, oldest first. */
    private List<MediaPlayer> live(int sound) {
        List<MediaPlayer> live = new ArrayList<>();
        for (MediaPlayer player : Screens.players) {
            // A player counts as live until it reaches END, the state release leaves it in;
            // matching the raw resource id keeps one sound's players apart from the others.
            if (shadow(player).getSourceResId() == sound && shadow(player).getState() != ShadowMediaPlayer.State.END) {
                live.add(player);
            }
        }
        return live;
    }

    /** A finger put down and lifted at the bar's position for progress. */
    private static void drag(View bar, int progress) {
        SeekBar seekBar = (SeekBar) bar;
        // The track is the bar's width less its padding, so progress 50 of max 100 lands in its
        // middle; a down and an up at one point move the thumb there as a tap would.
        int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float x = seekBar.getPaddingLeft() + width * progress / (float) seekBar.getMax();
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    private View notificationView(RelaxingSoundService service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Inflates the notification's RemoteViews into a throwaway parent, so its icon and text
        // can be read like ordinary views.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    /** Starts the service with the intent that the app last started it with. */
    private ServiceController<RelaxingSoundService> startedService() {
        // getNextStartedService takes the intent off Robolectric's queue, so each call sees the
        // next start the app requested.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(RelaxingSoundService.class.getName(), intent.getComponent().getClassName());
        // create then startCommand with start id 1 runs the service as the system would on its
        // first start.
        return Robolectric.buildService(RelaxingSoundService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void barsSetLoopingVolumesOnTheLogCurveAndStoreTheirPositions() {
        // Storing 30 before launch checks that the screen reads the saved position when it builds
        // its bars.
        RelaxingSoundUtils.setBirdVolume(30);
        MainActivity activity = launch().get();
        Fragment screen = Screens.open(activity, 0);
        assertEquals(30, ((SeekBar) view(screen, R.id.sb_bird)).getProgress());
        MediaPlayer rain = live(R.raw.s_rain).get(0);
        // Rain's position was not stored in this test, so its player starts at volume 0.
        assertEquals(0f, shadow(rain).getLeftVolume(), 0f);

        drag(view(screen, R.id.sb_rain), 50);
        assertEquals(50f, RelaxingSoundUtils.getRainVolume(), 0f);
        // The expected volumes fit 1 - log(100 - p) / log(100): at 50 this is 1 - 1.699 / 2 =
        // 0.1505, at 30 it is 0.0775 and at 90 it is 0.5.
        assertEquals(0.1505f, shadow(rain).getLeftVolume(), 0.001f);
        assertTrue(rain.isPlaying());

        // One play ends: the queued player takes over at the same volume, a new one is queued.
        idleFor(1000);
        List<MediaPlayer> next = live(R.raw.s_rain);
        // The first player must be released, not merely stopped, or live() would still count it.
        assertFalse(next.contains(rain));
        assertEquals(2, next.size());
        assertEquals(0.1505f, shadow(next.get(0)).getLeftVolume(), 0.001f);
        assertEquals(0.1505f, shadow(next.get(1)).getLeftVolume(), 0.001f);

        drag(view(screen, R.id.sb_fire), 100);
        // At 100 the log formula has no finite value; the bar must still give exactly full volume.
        assertEquals(1f, shadow(live(R.raw.s_fire).get(0)).getLeftVolume(), 0f);
    }

    @Test
    public void timerPlaysInTheServiceCountsDownAndStopsThroughTheScreen() {
        RelaxingSoundUtils.setBirdVolume(30);
        ActivityController<MainActivity> launched = launch();
        MainActivity activity = launched.get();
        Fragment screen = Screens.open(activity, 0);
        drag(view(screen, R.id.sb_sea), 90);
        drag(view(screen, R.id.sb_keyboard), 100);
        view(screen, R.id.switch_timer).performClick();
        assertTrue(RelaxingSoundUtils.isTimer());
        // Turning the timer on moves playback out of the screen, so the screen's own sea player is
        // not playing.
        assertFalse(live(R.raw.s_sea).get(0).isPlaying());

        // The switch asked the app to start the service; building it from that intent starts the
        // service's own players.
        ServiceController<RelaxingSoundService> controller = startedService();
        RelaxingSoundService service = controller.get();
        MediaPlayer sea = service.getmRelaxingSoundHelper().getmSeaPlayer();
        assertTrue(sea.isPlaying());
        // Position 90 gives 1 - log(10) / log(100) = 1 - 1 / 2 = 0.5.
        assertEquals(0.5f, shadow(sea).getLeftVolume(), 0.01f);
        // The bird bar was not moved: it plays at its saved position, 30.
        assertEquals(30f, RelaxingSoundUtils.getBirdVolume(), 0f);
        // 1 - log(70) / log(100) = 1 - 1.845 / 2 = 0.0775.
        assertEquals(0.0775f, shadow(service.getmRelaxingSoundHelper().getmBirdPlayer()).getLeftVolume(), 0.001f);
        assertEquals(1f, shadow(service.getmRelaxingSoundHelper().getmKeyboardPlayer()).getLeftVolume(), 0f);

        // Pause and play again from the notification, before the first play ends.
        for (int icon : new int[]{R.drawable.ic_play, R.drawable.ic_pause}) {
            send(RelaxingSoundNotification.ACTION_PAUSE_MEDIA_PLAYER);
            // The receiver turns the button into a start of the service; delivering that queued
            // intent to the live service as start id 2 is what changes playback.
            controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
            assertEquals(icon == R.drawable.ic_pause, sea.isPlaying());
            ImageView pause = notificationView(service).findViewById(R.id.img_pause);
            assertEquals(icon, shadowOf(pause.getDrawable()).getCreatedFromResId());
        }
        // Only short idles have passed since the 5-minute countdown began, so the notification and
        // the screen both show its first tick.
        assertEquals("04:59", ((TextView) notificationView(service).findViewById(R.id.tv_timer_notification)).getText().toString());
        assertEquals("Stop after: 04:59", text(screen, R.id.tv_timer));

        // A new stop time: the running countdown goes on from it.
        drag(view(screen, R.id.sb_timer), 10);
        // The timer bar counts minutes: position 10 is 10 × 60 000 = 600 000 ms.
        assertEquals(600000L, RelaxingSoundUtils.getStopRelaxSoundTimer());
        idleFor(1000);
        // After one second the screen shows the new full length, and the stored real time and bar
        // position follow it.
        assertEquals("Stop after: 10:00", text(screen, R.id.tv_timer));
        assertEquals(600000f, RelaxingSoundUtils.getTimerRealTime(), 0f);
        assertEquals(10f, RelaxingSoundUtils.getSeekbarRealTime(), 0f);

        // Stop from the notification while the screen shows: the switch goes off.
        send(RelaxingSoundNotification.ACTION_STOP_MEDIA_PLAYER);
        assertFalse(RelaxingSoundUtils.isTimer());
        // The stop reaches the system as a stopService call, seen in the shadow's stopped queue;
        // destroying the controller then runs the service's end.
        assertEquals(RelaxingSoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        // Ending the service while the screen shows opens a dialog, which must close by itself
        // within 2.5 s.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleFor(2500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The text is the label followed by " 5m", hence two spaces, and the stop time is back at
        // 300 000 ms, that is 5 minutes.
        assertEquals("Stop after:  5m", text(screen, R.id.tv_timer));
        assertEquals(300000L, RelaxingSoundUtils.getStopRelaxSoundTimer());

        // Switched off again, and the app closes before the reset is due: the reset never runs
        // (on a device, a released player throws when it is used).
        view(screen, R.id.switch_timer).performClick();
        view(screen, R.id.switch_timer).performClick();
        for (MediaPlayer player : Screens.players) {
            // ASSERT makes any call on a released player fail the test, so idling 2500 ms after
            // the destroy passes only if nothing touches the players again.
            shadow(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        }
        // Pause, stop and destroy take the activity down as closing the app would, releasing its
        // players.
        launched.pause().stop().destroy();
        idleFor(2500);
    }

    private void send(String action) {
        Intent intent = new Intent(app, RelaxingSoundBroadcastReceiver.class).setAction(action);
        // FLAG_NO_CREATE gives null when no matching PendingIntent exists, so the assert proves
        // the notification registered this action with request code 0.
        PendingIntent button = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_NO_CREATE);
        assertNotNull(button);
        try {
            button.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // The broadcast is delivered on the main looper, so idling lets the receiver run before
        // the caller checks.
        Screens.idle();
    }

    @Test
    public void withoutTheScreenTheStopButtonAndTheCountdownsEndStopTheService() {
        // Bound and unbound, never started: it ends without a countdown.
        Robolectric.buildService(RelaxingSoundService.class).create().bind().unbind().destroy();

        // With the timer flag set before the start, the service runs a countdown; the stop button
        // must clear the flag and ask for a stop even with no screen.
        RelaxingSoundUtils.setTimer(true);
        app.startService();
        ServiceController<RelaxingSoundService> controller = startedService();
        send(RelaxingSoundNotification.ACTION_STOP_MEDIA_PLAYER);
        assertFalse(RelaxingSoundUtils.isTimer());
        assertNotNull(shadowOf(app).getNextStoppedService());
        controller.destroy();
        assertFalse(RelaxingSoundService.isServiceRunning);

        RelaxingSoundUtils.setTimer(true);
        // A 3000 ms stop time keeps the countdowns short.
        RelaxingSoundUtils.setStopRelaxSoundTimer(3000);
        app.startService();
        ServiceController<RelaxingSoundService> restarted = startedService();
        // The stop command starts playing again with a new countdown; the first one ends unheard.
        idleFor(1000);
        restarted.withIntent(new Intent(app, RelaxingSoundService.class).setAction("stop")).startCommand(0, 2);
        // The flag is set again, so that clearing it afterwards can only come from the second
        // countdown's end.
        RelaxingSoundUtils.setTimer(true);
        idleFor(2500);
        // The first countdown began at 0 and would end at 3000 ms; the second began at 1000 and
        // ends at 4000. At 3500 nothing has stopped the service, and by 4500 the second countdown
        // has.
        assertNull(shadowOf(app).getNextStoppedService());
        idleFor(1000);
        assertFalse(RelaxingSoundUtils.isTimer());
        assertNotNull(shadowOf(app).getNextStoppedService());
    }
}
