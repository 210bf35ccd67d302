/*
 * Screen that pages through animated images in a ViewPager whose pages come from GifPagerAdapter.
 * Next and previous arrows move one page with a smooth scroll. The back arrow returns through the
 * host activity, and the background image is loaded with Glide.
 */
package com.valmeren.antistress.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.valmeren.antistress.R;
import com.valmeren.antistress.adapters.GifPagerAdapter;

public class HypnosisFragment extends BaseFragment {

    private ViewPager viewPager;
    private ImageView imgNext, imgPrevious;
    private ImageView imgBack;
    private GifPagerAdapter gifPagerAdapter;

    public static HypnosisFragment newInstance() {
        Bundle args = new Bundle();
        HypnosisFragment fragment = new HypnosisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void viewCreate(View view, Bundle savedInstanceState) {
        (imgBack = view.findViewById(R.id.img_back)).setOnClickListener(v -> onBackPressed());
        imgPrevious = view.findViewById(R.id.img_previous);
        imgNext = view.findViewById(R.id.img_next);
        initPager();

        Glide.with(this).load(R.drawable.bg_app_fragment).into((ImageView) view.findViewById(R.id.img_background));
    }

    private void initPager() {
        viewPager = view.findViewById(R.id.view_pager);
        gifPagerAdapter = new GifPagerAdapter(mainActivity);
        viewPager.setAdapter(gifPagerAdapter);
        imgNext.setOnClickListener(view -> next());
        imgPrevious.setOnClickListener(view -> previous());
    }

    private void next() {
        // Past the last page, ViewPager clamps the target to the last valid index, so the press
        // has no effect.
        viewPager.setCurrentItem(getItem(+1), true);
    }

    private void previous() {
        // On the first page the target is -1, which ViewPager clamps to 0, so nothing moves.
        viewPager.setCurrentItem(getItem(-1), true);
    }

    private int getItem(int i) {
        // Target page is the current index plus the offset, e.g. page 2 with +1 gives 3.
        return viewPager.getCurrentItem() + i;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_animation;
    }
}
