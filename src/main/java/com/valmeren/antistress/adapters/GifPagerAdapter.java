/*
 * Pages through a fixed set of raw GIF resources, one per page, in array order. Each page is
 * inflated fresh, loaded through Glide as an animated GIF, added to the container and returned as
 * its own key object. Because the key is the view itself, isViewFromObject compares identity and
 * destroyItem removes that same view.
 */
package com.valmeren.antistress.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valmeren.antistress.R;

public class GifPagerAdapter extends PagerAdapter {
    /**
     * Array order is page order, so the first page shows gif_2; getCount follows the array length.
     */
    private int[] images = new int[] {
            R.raw.gif_2,
            R.raw.gif_1,
            R.raw.gif_3,
            R.raw.giphy_4,
            R.raw.giphy_5,
            R.raw.giphy_6,
            R.raw.giphy_7,
            R.raw.giphy_8,
            R.raw.giphy_9,
            R.raw.giphy_10,
            R.raw.giphy_11,
            R.raw.giphy_12,
            R.raw.giphy_13
    };

    private Context context;


    public GifPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gif_viewpager, container, false);
        ImageView imgGifView = view.findViewById(R.id.img_gif);
        // Glide loads asynchronously, so the page is added and returned before the GIF appears.
        Glide.with(context).asGif().load(images[position]).into(imgGifView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
