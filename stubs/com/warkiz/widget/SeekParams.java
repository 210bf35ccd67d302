// Stand-in for the IndicatorSeekBar library's seek values (see IndicatorSeekBar).
package com.warkiz.widget;

public class SeekParams {
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
