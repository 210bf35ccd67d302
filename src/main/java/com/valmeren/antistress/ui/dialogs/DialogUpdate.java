/*
 * Builds the update prompt from the values in Config. Its texts are read when the dialog is first
 * created, and the action button opens the stored address with an ACTION_VIEW intent. showDialog
 * decides whether the dialog is shown at all.
 */
package com.valmeren.antistress.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmeren.antistress.R;
import com.valmeren.antistress.ads.Config;

/**
 * Update prompt filled from the remote config. It shows only when the update mode is not "0" and
 * the announced version code is above the installed one.
 */
public class DialogUpdate extends Dialog {

    public DialogUpdate(@NonNull Context context) {
        super(context, R.style.Dialog_Theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.tv_update_title)).setText(Config.getUpdateTitle());
        ((TextView) findViewById(R.id.tv_update_message)).setText(Config.getUpdateMessage());
        TextView tvAction = findViewById(R.id.tv_update_action);
        tvAction.setText(Config.getUpdateActionTitle());
        // Dismisses first, so the dialog is closed before the viewing activity takes the screen.
        tvAction.setOnClickListener(view -> {
            dismiss();
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.getUpdateLink())));
        });
        findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());
    }

    public void showDialog() {
        if (!Config.getUpdateMode().equals("0") && Config.getAppVersion() > installedVersionCode()) {
            show();
        }
    }

    /**
     * Reads the version code of this app's own package. If the lookup fails it returns 0, so any
     * announced code of 1 or more would then pass the check in showDialog.
     */
    private int installedVersionCode() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            return 0;
        }
    }
}
