/*
 * Exit-confirmation dialog that can show a banner ad view handed in from outside, with a button to
 * leave and one to stay. Call setAdView before the first show, because onCreate reads the ad view
 * only once, when it places it in the banner container. The exit button dismisses the dialog and
 * then calls the subclass's exit(). The cancel button only dismisses. Dismissing detaches the ad
 * view, so the same ad view can be shown again in a later dialog.
 */
package com.valmeren.antistress.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmeren.antistress.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public abstract class DialogExitApp extends Dialog {

    private TextView tvExit;
    private TextView tvCancel;

    private RelativeLayout rlAdsBanner;
    private AdView adView;

    /**
     * Has effect only if called before onCreate runs; a null ad view leaves the banner container
     * untouched.
     */
    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public DialogExitApp(@NonNull Context context) {
        super(context, R.style.Dialog_Theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_banner_exit_ads);
        // The back key and outside touches cannot close the dialog; only the two buttons can.
        setCancelable(false);
        rlAdsBanner = findViewById(R.id.adsView);
        if (adView != null) {
            if(rlAdsBanner != null) {
                // Clears any earlier child so the container holds just this ad view.
                rlAdsBanner.removeAllViews();
            }
            try {
                rlAdsBanner.addView(adView);
                rlAdsBanner.requestLayout();
                rlAdsBanner.setVisibility(View.VISIBLE);
            } catch (Exception  exception){
                exception.printStackTrace();
            }
        }

        View view = findViewById(R.id.ads_banner);
        // Reserves the height of a medium-rectangle ad (300x250 dp) in pixels, so the layout keeps
        // its size while the ad loads.
        view.setMinimumHeight(AdSize.MEDIUM_RECTANGLE.getHeightInPixels(getContext()));

        tvExit = findViewById(R.id.tv_exit_app);
        tvCancel = findViewById(R.id.tv_cancel);

        tvExit.setOnClickListener(view1 -> {
            // Dismissing first detaches the ad before the subclass's exit logic runs.
            dismiss();
            exit();
        });

        tvCancel.setOnClickListener(view1 -> dismiss());

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Detaching frees the ad view from this parent, because a view can belong to only one
        // parent at a time. A later dismiss of the same dialog finds nothing left to detach.
        if (rlAdsBanner != null) {
            rlAdsBanner.removeAllViews();
            rlAdsBanner = null;
        }

    }


    public abstract void exit();

}
