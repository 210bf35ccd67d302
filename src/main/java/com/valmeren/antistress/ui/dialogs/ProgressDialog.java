/*
 * Full-screen blocking progress indicator that uses the progress dialog theme and layout, and that
 * callers must close themselves.
 */
package com.valmeren.antistress.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.valmeren.antistress.R;

public class ProgressDialog extends Dialog {
    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.DialogProgress_Theme);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        // Back presses and outside touches cannot close it; only a dismiss() call can.
        setCancelable(false);
    }
}
