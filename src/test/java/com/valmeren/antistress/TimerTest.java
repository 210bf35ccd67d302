/*
 * Robolectric tests of a countdown that can take a new length while running, and of the turn-off
 * timer settings and time formats in Utils. The countdown runs on the main looper, so idleFor
 * advances it in step with the test's clock.
 */
package com.valmeren.antistress;

import static com.valmeren.antistress.Screens.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmeren.antistress.ui.fragments.relaxing.helpers.DynamicCountdownTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    @Test
    public void countdownTicksTakesANewLengthFinishesAndCancels() {
        List<Long> ticks = new ArrayList<>();
        List<String> finished = new ArrayList<>();
        // 3000 ms with a tick every 1000 ms: start ticks at once with 3000, then 2000 a second
        // later.
        DynamicCountdownTimer timer = new DynamicCountdownTimer(3000, 1000);
        timer.setDynamicCountdownCallback(new DynamicCountdownTimer.DynamicCountdownCallback() {
            @Override
            public void onTick(long millis) {
                ticks.add(millis);
            }

            @Override
            public void onFinish() {
                finished.add("done");
            }
        });
        timer.start();
        idleFor(1000);
        assertEquals(List.of(3000L, 2000L), ticks);
        // updateMillis restarts from the new length, ticking 5000 down to 1000 over 4000 ms, then
        // calling onFinish at 5000 ms.
        timer.updateMillis(5000);
        idleFor(4000);
        assertEquals(List.of(3000L, 2000L, 5000L, 4000L, 3000L, 2000L, 1000L), ticks);
        assertTrue(finished.isEmpty());
        idleFor(1000);
        assertEquals(1, finished.size());

        timer.updateMillis(2000);
        // Cancelling right after setting a new length stops everything: no tick of 2000 and no
        // second finish.
        timer.cancel();
        idleFor(3000);
        assertEquals(7, ticks.size());
        assertEquals(1, finished.size());
    }

    @Test
    public void turnOffTimerSettingsAreStoredAndTimesFormatted() {
        // With fresh preferences the timer is off and the duration is 0.
        assertFalse(Utils.isTimer());
        assertEquals(0, Utils.getDurationTimer());
        Utils.setTurnOffTimer(true);
        Utils.setDurationTimer(900000);
        assertTrue(Utils.isTimer());
        assertEquals(900000, Utils.getDurationTimer());

        // 125 s is 2 min 5 s; 3725 s is 1 h 2 min 5 s, and hours add a leading field.
        assertEquals("02:05", Utils.convertTimes(125));
        assertEquals("01:02:05", Utils.convertTimes(3725));
        // The short form shows seconds only under a minute: 125 s gives " 2m", dropping the 5 s,
        // and 0 gives " 0m".
        assertEquals(" 2m", Utils.convertTimesString(120));
        assertEquals("45s", Utils.convertTimesString(45));
        assertEquals(" 1h 1m", Utils.convertTimesString(3660));
        assertEquals(" 0m", Utils.convertTimesString(0));
        assertEquals(" 2m", Utils.convertTimesString(125));
    }
}
