/*
 * Checks the home screen end to end: the grid's five entries and their icons, opening each feature
 * over the grid and closing it with the back arrow or the Back key, and guarding against a second
 * copy. It also covers the double-Back exit, the rate, feedback and share actions, and that a
 * feature screen takes every touch. Screens.open(activity, i) acts as a click on grid entry i and
 * returns the fragment it shows, which the tests compare with the expected class.
 */
package com.valmeren.antistress;

import static com.valmeren.antistress.Screens.launch;
import static com.valmeren.antistress.Screens.open;
import static com.valmeren.antistress.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valmeren.antistress.ui.activities.MainActivity;
import com.valmeren.antistress.ui.fragments.BreathFragment;
import com.valmeren.antistress.ui.fragments.DrawingFragment;
import com.valmeren.antistress.ui.fragments.HypnosisFragment;
import com.valmeren.antistress.ui.fragments.relaxing.RelaxingSoundFragment;
import com.valmeren.antistress.ui.fragments.tabish.TabishFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The package ID that the store addresses are built from.
     */
    private static final String STORE_ID = "com.hsoft.antistress";

    @Before
    public void setUp() {
        Screens.prepare();
    }

    @Test
    public void startsFromManifestWithFiveFeaturesAndIcons() throws Exception {
        MainActivity activity = launch().get();
        // Getting the same object shows that the application class from the manifest was created
        // and that its onCreate set the static reference.
        assertSame(RuntimeEnvironment.getApplication(), App.getApp());
        RecyclerView grid = activity.findViewById(R.id.rcv_home);
        String[] names = {"Relaxing Sound", "Breath", "Tabish", "Animation", "Drawing"};
        assertEquals(names.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_name_home)).getText().toString());
            ImageView icon = item.findViewById(R.id.img_icon_home);
            // Icons load asynchronously, so each wait passes only once a drawable has been set.
            Screens.waitFor(() -> icon.getDrawable() != null);
        }
    }

    @Test
    public void eachFeatureOpensOverTheGridAndBackClosesIt() {
        MainActivity activity = launch().get();
        Class<?>[] screens = {RelaxingSoundFragment.class, BreathFragment.class, TabishFragment.class,
                HypnosisFragment.class, DrawingFragment.class};
        // Index i matches both the i-th grid entry and the i-th class in screens.
        for (int i = 0; i < screens.length; i++) {
            Fragment fragment = open(activity, i);
            assertEquals(screens[i], fragment.getClass());
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
            switch (i) {
                case 0:
                    for (int id : new int[]{R.id.sb_rain, R.id.sb_bird, R.id.sb_sea, R.id.sb_night,
                            R.id.sb_fire, R.id.sb_keyboard, R.id.sb_timer}) {
                        assertNotNull(view(fragment, id));
                    }
                    // The timer label starts at 5 minutes.
                    assertEquals("Stop after:  5m", ((TextView) view(fragment, R.id.tv_timer)).getText().toString());
                    break;
                case 1:
                    assertEquals("Breath In", ((TextView) view(fragment, R.id.tv_breath)).getText().toString());
                    break;
                case 2:
                    assertEquals("0", ((TextView) view(fragment, R.id.tv_count)).getText().toString());
                    break;
                case 3:
                    assertEquals(0, ((ViewPager) view(fragment, R.id.view_pager)).getCurrentItem());
                    break;
                case 4:
                    assertEquals(8, ((RecyclerView) view(fragment, R.id.rcv_color)).getAdapter().getItemCount());
                    break;
            }
            // The back arrow on even screens, the Back key on odd ones.
            if (i % 2 == 0) {
                view(fragment, R.id.img_back).performClick();
            } else {
                activity.onBackPressed();
            }
            Screens.idle();
            assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
            // Back on a feature pops only its screen; the activity must not begin finishing.
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void aRepeatClickOnAnOpenFeatureOpensNoSecondCopy() {
        MainActivity activity = launch().get();
        for (int i : new int[]{0, 2, 3, 4}) {
            Class<?> screen = open(activity, i).getClass();
            // A click that reaches the grid beneath, as a TalkBack double-tap does.
            open(activity, i);
            // After the second open there is still one back-stack entry and one fragment of that
            // class, so the repeat click added nothing.
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
            assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                    .filter(fragment -> fragment.getClass() == screen).count());
            // Closes the screen before the next entry, so each round starts from the bare grid.
            activity.onBackPressed();
            Screens.idle();
        }
    }

    @Test
    public void backOnHomeExitsOnlyWhenPressedTwiceWithinThreeSeconds() {
        MainActivity activity = launch().get();
        // The first press only shows the toast and opens a three-second window.
        activity.onBackPressed();
        assertEquals("Press Again To Exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 3001 ms passes the window by 1 ms, so the next press counts as a first press again. Only
        // the press after it, within the new window, finishes the activity.
        Screens.idleFor(3001);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Installs an app that views links of scheme. */
    private static void handle(MainActivity activity, String scheme) {
        // The filter lets startActivity and intent resolution find a handler for ACTION_VIEW
        // intents whose data uses this scheme. The component takes the scheme as its package, so
        // each scheme gets a distinct handler.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        ComponentName app = new ComponentName(scheme, "Viewer");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void rateAndFeedbackOpenTheStoreAndShareSendsTheLink() {
        MainActivity activity = launch().get();
        // With checking on, starting an intent that no installed activity handles throws, so the
        // rate click proves a handler exists for what it sends.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + STORE_ID);
        Uri market = Uri.parse("market://details?id=" + STORE_ID);
        handle(activity, "https");
        // No store app: the web link.
        activity.findViewById(R.id.ln_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(web, rate.getData());

        // Once a market handler is installed, the click opens the market address rather than the
        // web one.
        handle(activity, "market");
        activity.findViewById(R.id.ln_feedback).performClick();
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());

        // Checking is turned off because only ACTION_VIEW handlers were registered, and share
        // sends ACTION_SEND.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        activity.findViewById(R.id.ln_share_app).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text is exactly the web store address.
        assertEquals(web.toString(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aTapOnAFeatureScreenNeverReachesTheGrid() {
        MainActivity activity = launch().get();
        View container = activity.findViewById(R.id.container_view);
        for (int i = 0; i < 5; i++) {
            open(activity, i);
            // A touch that container_view does not take goes on to the grid beneath it.
            long now = SystemClock.uptimeMillis();
            // The point (100, 300) lies inside each screen, and true from dispatchTouchEvent means
            // some view in the container took the down event.
            assertTrue("screen " + i, container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0)));
            activity.onBackPressed();
            Screens.idle();
        }
    }
}
