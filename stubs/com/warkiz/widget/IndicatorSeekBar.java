// Stand-in for the IndicatorSeekBar library, which no package registry serves: a small
// replacement that hands on to the platform's SeekBar, with the members the app calls.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    private float progressFloat;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the fractional value for getProgressFloat; the bar itself shows the nearest step.
     */
    public void setProgress(float progress) {
        progressFloat = progress;
        super.setProgress(Math.round(progress));
    }

    public float getProgressFloat() {
        return progressFloat;
    }

    /**
     * Only a change made by the user's finger is reported through onSeeking.
     */
    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    progressFloat = progress;
                    listener.onSeeking(new SeekParams(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }
}
