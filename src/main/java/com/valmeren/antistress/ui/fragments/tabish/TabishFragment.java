/*
 * Shows a counter screen: each tap on the push label or the tap image increments a count, plays a
 * short sound and runs the frame animation of the currently selected type. The static image and
 * the animation both come from TabishUtils, which reads the saved selection from preferences. A
 * back button leaves the screen. A type button opens the type picker, whose callback reloads the
 * image once a new type is chosen. A pulsing ring runs behind the controls from the moment the
 * views are bound.
 */
package com.valmeren.antistress.ui.fragments.tabish;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.antistress.R;
import com.valmeren.antistress.ui.fragments.BaseFragment;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class TabishFragment extends BaseFragment {

    private ImageView imgTabish;
    private TextView tvPush;
    private TextView tvCount;
    /**
     * Exists only in this fragment instance; it is not written to preferences, so a new instance
     * starts again from 0.
     */
    private int count = 0;
    private PulsatorLayout pulsatorLayout;
    private ImageView imgTap;

    public static TabishFragment newInstance() {
        Bundle args = new Bundle();
        TabishFragment tabishFragment = new TabishFragment();
        tabishFragment.setArguments(args);
        return tabishFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tabish;
    }

    @Override
    protected void viewCreate(final View view, Bundle savedInstanceState) {
        // Views must be bound before initTabish, which sets the image on imgTabish.
        bindViews();
        initTabish();
        ImageView imgBackground = view.findViewById(R.id.img_background);
        Glide.with(this).load(R.drawable.bg_app_fragment).into(imgBackground);
    }

    private void bindViews() {
        imgTabish = view.findViewById(R.id.img_tabish);
        tvPush = view.findViewById(R.id.tap_push);
        tvCount = view.findViewById(R.id.tv_count);
        pulsatorLayout = view.findViewById(R.id.pulsator);
        tvPush.setOnClickListener(view -> {
            startAnimation();
        });
        imgTap = view.findViewById(R.id.img_tap);
        imgTap.setOnClickListener(view -> {
            startAnimation();
        });
        View imgBack = view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(view -> {
            onBackPressed();
        });
        View imgTypeTabish = view.findViewById(R.id.img_type_tabish);
        // Re-running initTabish swaps the shown image for the newly saved type, replacing any
        // animation left from the last tap.
        imgTypeTabish.setOnClickListener(view ->
                mainActivity.showTabishTypeFragment(() -> {
                    initTabish();
                }));
        // Four white rings grow linearly over 3000 each cycle; start() runs them right away and
        // nothing here stops them.
        pulsatorLayout.setCount(4);
        pulsatorLayout.setColor(Color.WHITE);
        pulsatorLayout.setInterpolator(PulsatorLayout.INTERP_LINEAR);
        pulsatorLayout.setDuration(3000);
        pulsatorLayout.start();
    }

    private void playSound() {
        // A new player is created for each tap, so rapid taps play overlapping sounds; create
        // returns null if the player cannot be built, and then the tap stays silent.
        MediaPlayer mediaPlayer = MediaPlayer.create(mainActivity, R.raw.tasbih_sound);
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Each player releases itself when its sound finishes, so no reference to it has to be
            // kept.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        }
    }

    public void initTabish() {
        imgTabish.setImageResource(TabishUtils.getImageTabish());
    }

    private void startAnimation() {
        // Incremented before it is shown, so the first tap displays 1.
        count++;
        tvCount.setText(count + "");
        // The resource from getAnimation must be an animation-list drawable for this cast; it is
        // loaded fresh on each tap, so every tap starts from the first frame.
        AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(TabishUtils.getAnimation());
        // The animation drawable stays in the view after it finishes until initTabish sets the
        // static image again.
        imgTabish.setImageDrawable(animation);
        animation.start();
        playSound();
    }
}
