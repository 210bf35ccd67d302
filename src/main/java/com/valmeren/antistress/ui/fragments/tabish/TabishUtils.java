/*
 * Holds the chosen type as a single int position in the default SharedPreferences and turns it
 * into drawable resources. getTabishTypeArrayList builds the eight picker entries, in which the
 * entry at index i is marked selected when i equals the saved position. getAnimation and
 * getImageTabish map the same position to a frame animation and to a still image. Each call
 * re-reads preferences, so a position saved by setTabishSelected is seen by the next call.
 */
package com.valmeren.antistress.ui.fragments.tabish;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.valmeren.antistress.App;
import com.valmeren.antistress.R;
import com.valmeren.antistress.models.TabishType;

import java.util.ArrayList;

public class TabishUtils {
    private static SharedPreferences sharedPreferences;

    public static void setTabishSelected(int position) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        sharedPreferences.edit().putInt("_position", position)
                .apply();
    }

    /**
     * Returns 1 when nothing has been saved, so the first launch behaves as if the second entry
     * were chosen.
     */
    public static int getPosition() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return sharedPreferences.getInt("_position", 1);
    }

    /**
     * The list index is the position that gets saved, so the order of these eight entries must
     * match the case numbers in getAnimation and getImageTabish.
     */
    public static ArrayList<TabishType> getTabishTypeArrayList() {
        ArrayList<TabishType> tabishTypes = new ArrayList<>();
        tabishTypes.add(new TabishType(R.drawable.tabish_view_1, TabishUtils.getTabishSelected(0)));
        tabishTypes.add(new TabishType(R.drawable.tabish_view_2, TabishUtils.getTabishSelected(1)));
        tabishTypes.add(new TabishType(R.drawable.tabish_view_3, TabishUtils.getTabishSelected(2)));
        tabishTypes.add(new TabishType(R.drawable.tabish_view_4, TabishUtils.getTabishSelected(3)));
        tabishTypes.add(new TabishType(R.drawable.tabish_view_5, TabishUtils.getTabishSelected(4)));
        tabishTypes.add(new TabishType(R.drawable.tabish_view_6, TabishUtils.getTabishSelected(5)));
        tabishTypes.add(new TabishType(R.drawable.tabish_view_7, TabishUtils.getTabishSelected(6)));
        tabishTypes.add(new TabishType(R.drawable.tabish_view_8, TabishUtils.getTabishSelected(7)));
        return tabishTypes;
    }

    /**
     * Reads preferences on every call, so building the list does eight reads.
     */
    private static boolean getTabishSelected(int position) {
        return position == TabishUtils.getPosition();
    }

    /**
     * Positions do not follow the resource numbers: for example, the default position 1 gives
     * animation_tabish_type_6, and position 6 gives tasbih_animation; any position outside 0 to 7
     * leaves the result at 0.
     */
    public static int getAnimation() {
        int animation = 0;
        switch (TabishUtils.getPosition()) {
            case 0:
                animation = R.drawable.animation_tabish_type_7;
                break;
            case 1:
                animation = R.drawable.animation_tabish_type_6;
                break;
            case 2:
                animation = R.drawable.animation_tabish_type_5;
                break;
            case 3:
                animation = R.drawable.animation_tabish_type_1;
                break;
            case 4:
                animation = R.drawable.animation_tabish_type_4;
                break;
            case 5:
                animation = R.drawable.animation_tabish_type_3;
                break;
            case 6:
                animation = R.drawable.tasbih_animation;
                break;
            case 7:
                animation = R.drawable.animation_tabish_type_2;
                break;
        }
        return animation;
    }

    /**
     * Uses the same position order as getAnimation, so each still image belongs with its
     * animation; for example, position 1 gives tab_6_1 next to animation_tabish_type_6, and any
     * position outside 0 to 7 gives 0.
     */
    public static int getImageTabish() {
        int image = 0;
        switch (TabishUtils.getPosition()) {
            case 0:
                image = R.drawable.tab_7_1;
                break;
            case 1:
                image = R.drawable.tab_6_1;
                break;
            case 2:
                image = R.drawable.tab_5_1;
                break;
            case 3:
                image = R.drawable.tab_1_1;
                break;
            case 4:
                image = R.drawable.tab_4_1;
                break;
            case 5:
                image = R.drawable.tab_3_1;
                break;
            case 6:
                image = R.drawable.tasbeeh_1;
                break;
            case 7:
                image = R.drawable.tab_2_1;
                break;
        }
        return image;
    }
}
