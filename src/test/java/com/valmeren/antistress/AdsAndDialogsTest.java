/*
 * Runs the app under Robolectric to check several things: that the fetched remote config is saved
 * into Config and used on the next launch, that a destroyed activity stops taking fetch replies,
 * and how the update, exit and progress dialogs behave. Each test starts from Screens.prepare().
 * The tests read and write the same default preferences that Config uses, so a value set through
 * Config before launch() is what the activity sees.
 */
package com.valmeren.antistress;

import static com.valmeren.antistress.Screens.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.flurry.android.FlurryConfig;
import com.google.android.gms.ads.AdView;
import com.valmeren.antistress.ads.Config;
import com.valmeren.antistress.ads.MobileAdsControl;
import com.valmeren.antistress.ui.activities.MainActivity;
import com.valmeren.antistress.ui.dialogs.DialogExitApp;
import com.valmeren.antistress.ui.dialogs.DialogUpdate;
import com.valmeren.antistress.ui.dialogs.ProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsAndDialogsTest {

    @Before
    public void setUp() {
        Screens.prepare();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static ViewGroup banner(MainActivity activity) {
        return activity.findViewById(R.id.fl_banner);
    }

    @Test
    public void fetchedConfigIsStoredAndTheNextLaunchShowsItsBanner() {
        MainActivity first = launch().get();
        // First launch: Config was read before the reply, so no banner yet.
        assertEquals(0, banner(first).getChildCount());
        // Lists one key for each Config setter, 24 in all, so a setter skipped by the fetch
        // handling fails with that key's name as the message.
        String[] keys = {"_show_banner_exit", "_show_banner", "_show_inter", "_show_native", "_show_reward",
                "_time_delay", "_banner_id_access", "_banner_id", "_banner_exit", "_inter_id", "_native_id",
                "_show_inter_access", "_show_banner_access", "_update_icon", "_update_link", "_update_message",
                "_update_action_title", "_update_mode", "_update_title", "_update_is_ad", "_target_id",
                "_ads_frequency", "_app_version", "_ads_limit"};
        for (String key : keys) {
            assertTrue(key, preferences().contains(key));
        }
        assertTrue(Config.isShowInter());
        assertTrue(Config.isShowBanner());
        // The fetch reply sets an ads limit of 10.
        assertEquals(10, preferences().getInt("_ads_limit", 0));

        // A second launch reads the flags that the first launch's reply stored. This time the
        // banner container holds one AdView carrying the stored banner unit ID.
        MainActivity second = launch().get();
        assertEquals(1, banner(second).getChildCount());
        assertEquals("YOUR_BANNER_AD_UNIT_ID", ((AdView) banner(second).getChildAt(0)).getAdUnitId());
    }

    @Test
    public void destroyedActivityNoLongerReceivesFetches() throws Exception {
        // The stand-in lives as long as the JVM: forget the activities of earlier tests.
        Field listeners = FlurryConfig.class.getDeclaredField("listeners");
        // setAccessible lets the test reach the field whatever its declared access.
        listeners.setAccessible(true);
        ((List<?>) listeners.get(FlurryConfig.getInstance())).clear();
        ActivityController<MainActivity> controller = launch();
        Config.setShowInter(0);
        // If the destroyed activity still listened, the fetch below would store the reply and turn
        // the inter flag back on. The assertion shows it stays 0.
        controller.pause().stop().destroy();
        FlurryConfig.getInstance().fetchConfig();
        Screens.idle();
        assertFalse(Config.isShowInter());
    }

    @Test
    public void withInterOnAFeatureOpensThroughTheAdCallbackOnce() {
        Config.setShowInter(1);
        MainActivity activity = launch().get();
        AtomicInteger calls = new AtomicInteger();
        // The callback ran at once, which MobileAdsControl does only when no interstitial is
        // loaded, and it ran exactly once.
        MobileAdsControl.addFullScreenAdsClick((showInter, showBanner) -> calls.incrementAndGet());
        assertEquals(1, calls.get());
        Screens.open(activity, 1);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Writes all six update values through Config as a fetch would, so the dialog can be driven
     * without a network reply.
     */
    private static void announceUpdate(String mode, int versionCode) {
        Config.setUpdateMode(mode);
        Config.setAppVersion(versionCode);
        Config.setUpdateTitle("New version");
        Config.setUpdateMessage("Please update");
        Config.setUpdateActionTitle("Update");
        Config.setUpdateLink("https://example.com/app");
    }

    @Test
    public void updateDialogShowsOnlyForANewerAnnouncedVersion() {
        announceUpdate("1", 2);
        MainActivity activity = launch().get();
        // The stand-in's reply brought the defaults back; a real one brings what was announced.
        announceUpdate("1", 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogUpdate && dialog.isShowing());
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("Please update", ((TextView) dialog.findViewById(R.id.tv_update_message)).getText().toString());
        TextView action = dialog.findViewById(R.id.tv_update_action);
        assertEquals("Update", action.getText().toString());
        // The action click must both start the ACTION_VIEW intent for the stored address and
        // dismiss the dialog.
        action.performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/app"), view.getData());
        assertFalse(dialog.isShowing());

        new DialogUpdate(activity).showDialog();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.tv_cancel).performClick();
        assertFalse(again.isShowing());

        // Clearing the recorded dialogs makes getLatestDialog return null unless a later
        // showDialog really shows one.
        ShadowDialog.reset();
        // Mode "0" blocks the prompt even with a newer version announced. Afterwards, mode "1"
        // with version 1 blocks it because 1 is not above the installed code.
        announceUpdate("0", 2);
        new DialogUpdate(activity).showDialog();
        assertNull(ShadowDialog.getLatestDialog());
        announceUpdate("1", 1);
        new DialogUpdate(activity).showDialog();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitDialogShowsItsBannerAndOnlyExitCallsExit() {
        MainActivity activity = launch().get();
        AtomicInteger exits = new AtomicInteger();
        // A local subclass counts exit() calls instead of running the real exit, so the test can
        // tell which button calls it.
        class Exit extends DialogExitApp {
            Exit() {
                super(activity);
            }

            @Override
            public void exit() {
                exits.incrementAndGet();
            }
        }
        Exit cancelled = new Exit();
        cancelled.show();
        cancelled.findViewById(R.id.tv_cancel).performClick();
        assertFalse(cancelled.isShowing());
        assertEquals(0, exits.get());
        // Showing the same dialog again after a cancel must work, and cancel must close it again.
        cancelled.show();
        cancelled.findViewById(R.id.tv_cancel).performClick();
        assertFalse(cancelled.isShowing());

        Exit exit = new Exit();
        AdView adView = new AdView(activity);
        exit.setAdView(adView);
        exit.show();
        ViewGroup slot = exit.findViewById(R.id.adsView);
        assertSame(slot, adView.getParent());
        assertEquals(View.VISIBLE, slot.getVisibility());
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and checked in pixels as Math.round(dp * density); for example,
        // 250 dp at density 2 is 500 px.
        assertEquals(Math.round(250 * density), exit.findViewById(R.id.ads_banner).getMinimumHeight());
        // The dialog is as wide as the medium rectangle, with each button on one line.
        Screens.idle();
        assertEquals(Math.round(300 * density), exit.findViewById(R.id.ads_banner).getWidth());
        assertEquals(1, ((TextView) exit.findViewById(R.id.tv_cancel)).getLineCount());
        exit.findViewById(R.id.tv_exit_app).performClick();
        assertFalse(exit.isShowing());
        assertEquals(1, exits.get());
    }

    @Test
    public void progressDialogStaysOnBack() {
        ProgressDialog dialog = new ProgressDialog(launch().get());
        dialog.show();
        // onBackPressed is called directly, so the check covers the dialog's own back handling,
        // not a key dispatch.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
