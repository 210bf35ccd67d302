/*
 * Drives the Breath and Animation screens on Robolectric's clock. The breath test advances time in
 * steps and reads the phase label, the seconds count, the card's scale and the sound players. The
 * animation test pages through the GIF pager with its arrow buttons.
 */
package com.valmeren.antistress;

import static com.valmeren.antistress.Screens.idleFor;
import static com.valmeren.antistress.Screens.last;
import static com.valmeren.antistress.Screens.launch;
import static com.valmeren.antistress.Screens.players;
import static com.valmeren.antistress.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.valmeren.antistress.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BreathAndAnimationTest {

    @Before
    public void setUp() {
        Screens.prepare();
    }

    private static void assertPhase(Fragment screen, String phase, String count) {
        assertEquals(phase, ((TextView) view(screen, R.id.tv_breath)).getText().toString());
        assertEquals(count, ((TextView) view(screen, R.id.tv_time_breath)).getText().toString());
    }

    @Test
    public void breathAlternatesFourSecondPhasesUntilClosed() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        Fragment screen = Screens.open(activity, 1);
        View card = view(screen, R.id.card_breath);
        TextView count = (TextView) view(screen, R.id.tv_time_breath);
        // Waits until the countdown text is first set, which marks the start of the first 4 s
        // phase at time 0.
        Screens.waitFor(() -> count.getText().length() > 0);
        // Each check keeps 30 ms or more away from the 4 s phase boundaries.
        assertPhase(screen, "Breath In", "4");
        assertTrue(last(R.raw.breathin).isPlaying());
        for (String left : new String[]{"3", "2", "1"}) {
            idleFor(1000);
            assertPhase(screen, "Breath In", left);
        }
        // At 3930 ms the Breath In phase is 70 ms from its end, so the card has nearly finished
        // growing and its width scale is near 1.5.
        idleFor(930);
        assertEquals(1.5f, card.getScaleX(), 0.1f);
        // At 4030 ms the screen is 30 ms into the Breath Out phase, whose count starts again at 4.
        idleFor(100);
        assertPhase(screen, "Breath Out", "4");
        // The Breath In sound ended after its first second and is released now.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(last(R.raw.breathin))).getState());
        assertTrue(last(R.raw.breathout).isPlaying());
        // At 7930 ms, near the end of Breath Out, the card has shrunk to about 0.8. 100 ms later,
        // at 8030 ms, the cycle is back at Breath In.
        idleFor(3900);
        assertEquals(0.8f, card.getScaleY(), 0.1f);
        idleFor(100);
        assertPhase(screen, "Breath In", "4");

        // The screen ends with the app (a popped screen ends once its exit animation has been
        // drawn, which Robolectric does not do).
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(last(R.raw.breathin))).getState());
        // players holds every player created so far. After 8000 ms, two full cycles, the count is
        // unchanged, which shows the destroyed screen starts no more sounds.
        int created = players.size();
        idleFor(8000);
        assertEquals(created, players.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void animationPagesThroughThirteenGifs() throws Exception {
        MainActivity activity = launch().get();
        Fragment screen = Screens.open(activity, 3);
        ViewPager pager = (ViewPager) view(screen, R.id.view_pager);
        assertEquals(13, pager.getAdapter().getCount());
        ImageView first = pager.getChildAt(0).findViewById(R.id.img_gif);
        Screens.waitFor(() -> first.getDrawable() instanceof GifDrawable);
        // gif_2 comes first: its frames are orange.
        Bitmap frame = ((GifDrawable) first.getDrawable()).getFirstFrame();
        assertEquals(0xFFFB8C00, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));

        // Previous on the first page leaves the pager at 0, so it does not wrap to the last page.
        view(screen, R.id.img_previous).performClick();
        assertEquals(0, pager.getCurrentItem());
        view(screen, R.id.img_next).performClick();
        view(screen, R.id.img_next).performClick();
        assertEquals(2, pager.getCurrentItem());
        view(screen, R.id.img_previous).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Back pops the screen once the main looper has run the transaction.
        view(screen, R.id.img_back).performClick();
        Screens.idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
