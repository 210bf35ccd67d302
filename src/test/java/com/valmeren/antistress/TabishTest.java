/*
 * Robolectric tests of the counter screen opened from the third home item and of its type chooser.
 * Taps raise the count, start the image's animation and play the tap sound. Choosing a type in the
 * two-column chooser checks that item alone, stores its position and changes the counter's image
 * at once. A last test reads TabishUtils directly to pin the image and animation of each of the
 * eight positions.
 */
package com.valmeren.antistress;

import static com.valmeren.antistress.Screens.launch;
import static com.valmeren.antistress.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.antistress.models.TabishType;
import com.valmeren.antistress.ui.activities.MainActivity;
import com.valmeren.antistress.ui.fragments.tabish.TabishTypeFragment;
import com.valmeren.antistress.ui.fragments.tabish.TabishUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

@RunWith(RobolectricTestRunner.class)
public class TabishTest {

    @Before
    public void setUp() {
        // prepare records each MediaPlayer as it is created, which Screens.last needs to find the
        // tap sound's player.
        Screens.prepare();
    }

    private static int imageOf(ImageView view) {
        // A drawable made from a resource keeps that resource's id in its Robolectric shadow,
        // which identifies the shown image.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapsCountUpAnimateAndClick() {
        // Home position 2 opens the counter.
        Fragment counter = Screens.open(launch().get(), 2);
        TextView count = (TextView) view(counter, R.id.tv_count);
        ImageView tabish = (ImageView) view(counter, R.id.img_tabish);
        assertEquals("0", count.getText().toString());
        // tab_6_1 is the image for position 1, the type selected by default, which the chooser
        // test also finds checked.
        assertEquals(R.drawable.tab_6_1, imageOf(tabish));
        assertTrue(((PulsatorLayout) view(counter, R.id.pulsator)).isStarted());

        view(counter, R.id.tap_push).performClick();
        assertEquals("1", count.getText().toString());
        // The first tap swaps in an AnimationDrawable and starts it.
        assertTrue(((AnimationDrawable) tabish.getDrawable()).isRunning());
        assertTrue(Screens.last(R.raw.tasbih_sound).isPlaying());
        // A tap on the image counts the same as a tap on the push area.
        view(counter, R.id.img_tap).performClick();
        assertEquals("2", count.getText().toString());
    }

    private static RecyclerView openChooser(MainActivity activity, Fragment counter) {
        view(counter, R.id.img_type_tabish).performClick();
        // Two idles: the first runs the fragment transaction, the second lays out the chooser's
        // grid so its view holders exist.
        Screens.idle();
        Screens.idle();
        Fragment chooser = activity.getSupportFragmentManager().findFragmentByTag(TabishTypeFragment.class.getSimpleName());
        return (RecyclerView) view(chooser, R.id.rcv_tabish);
    }

    private static void assertOnlyChecked(RecyclerView grid, int position) {
        // Checks each of the eight items, so a second checked box fails the test as surely as a
        // missing check.
        for (int i = 0; i < 8; i++) {
            CheckBox box = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.chk_select);
            assertEquals("position " + i, i == position, box.isChecked());
        }
    }

    @Test
    public void chosenTypeIsCheckedAloneStoredAndShownOnTheCounter() {
        MainActivity activity = launch().get();
        Fragment counter = Screens.open(activity, 2);
        RecyclerView grid = openChooser(activity, counter);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertOnlyChecked(grid, 1);

        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Screens.idle();
        assertOnlyChecked(grid, 4);
        assertEquals(4, TabishUtils.getPosition());
        // Position 4 maps to tab_4_1 in the table the last test checks, and the counter behind the
        // chooser updates without being reopened.
        assertEquals(R.drawable.tab_4_1, imageOf((ImageView) view(counter, R.id.img_tabish)));

        // A tap on the box itself goes through the same single selection.
        grid.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.chk_select).performClick();
        Screens.idle();
        assertOnlyChecked(grid, 6);
        assertEquals(R.drawable.tasbeeh_1, imageOf((ImageView) view(counter, R.id.img_tabish)));

        activity.onBackPressed();
        Screens.idle();
        // Back pops only the chooser, and the one entry left belongs to the counter. Reopening
        // still shows 6 checked, so the choice is read back from storage, not from the old views.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertOnlyChecked(openChooser(activity, counter), 6);
    }

    @Test
    public void eachPositionHasItsOwnImageAndAnimation() {
        int[] images = {R.drawable.tab_7_1, R.drawable.tab_6_1, R.drawable.tab_5_1, R.drawable.tab_1_1,
                R.drawable.tab_4_1, R.drawable.tab_3_1, R.drawable.tasbeeh_1, R.drawable.tab_2_1};
        int[] animations = {R.drawable.animation_tabish_type_7, R.drawable.animation_tabish_type_6,
                R.drawable.animation_tabish_type_5, R.drawable.animation_tabish_type_1,
                R.drawable.animation_tabish_type_4, R.drawable.animation_tabish_type_3,
                R.drawable.tasbih_animation, R.drawable.animation_tabish_type_2};
        for (int position = 0; position < 8; position++) {
            // Selecting a position must also mark exactly that entry of the type list; the image
            // and animation tables follow the same position order.
            TabishUtils.setTabishSelected(position);
            assertEquals(images[position], TabishUtils.getImageTabish());
            assertEquals(animations[position], TabishUtils.getAnimation());
            List<TabishType> types = TabishUtils.getTabishTypeArrayList();
            for (int i = 0; i < types.size(); i++) {
                assertEquals(i == position, types.get(i).isSelected());
            }
        }
    }
}
