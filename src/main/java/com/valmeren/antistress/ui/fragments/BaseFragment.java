/*
 * Common base for the app's screens: it inflates the subclass's layout and keeps the root view and
 * host activity in fields. It then hands control to viewCreate once the view exists. Subclasses
 * read `view` and `mainActivity` from viewCreate onward.
 */
package com.valmeren.antistress.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmeren.antistress.ui.activities.MainActivity;

public abstract class BaseFragment extends Fragment {

    protected MainActivity mainActivity;
    protected View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutResource(), container, false);
        // The cast throws ClassCastException if the host is not MainActivity.
        mainActivity = (MainActivity) getActivity();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so `view` and `mainActivity` are already set when subclasses
        // bind their views.
        viewCreate(view, savedInstanceState);
    }

    protected abstract int getLayoutResource();

    protected abstract void viewCreate(View view, Bundle savedInstanceState);

    /**
     * Sends back navigation to the host activity's back handling.
     */
    protected void onBackPressed(){
        mainActivity.onBackPressed();
    }
}
