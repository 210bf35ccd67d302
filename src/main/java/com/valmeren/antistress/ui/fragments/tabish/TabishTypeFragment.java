/*
 * Shows a two-column grid of the available types, built from TabishUtils with the saved selection
 * already marked. When the adapter reports a tap, the position is saved to preferences first and
 * only then is the optional listener called. The listener can therefore read the new type straight
 * away, as TabishFragment does when it reloads its image. Back returns through the activity;
 * choosing an item does not close this screen.
 */
package com.valmeren.antistress.ui.fragments.tabish;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeren.antistress.R;
import com.valmeren.antistress.adapters.TabishTypeAdapter;
import com.valmeren.antistress.ui.fragments.BaseFragment;

public class TabishTypeFragment extends BaseFragment implements TabishTypeAdapter.OnItemSelectionListener {

    private RecyclerView rcvTabishType;
    private TabishTypeAdapter tabishTypeAdapter;
    /**
     * Optional; when it is unset, a selection is still saved, but no one is notified.
     */
    private TabishSelectionListener tabishSelectionListener;

    public void setTabishSelectionListener(TabishSelectionListener tabishSelectionListener) {
        this.tabishSelectionListener = tabishSelectionListener;
    }

    public static TabishTypeFragment newInstance() {
        Bundle args = new Bundle();
        TabishTypeFragment tabishTypeFragment = new TabishTypeFragment();
        tabishTypeFragment.setArguments(args);
        return tabishTypeFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tabishtype;
    }

    @Override
    protected void viewCreate(final View view, Bundle savedInstanceState) {
        bindViews();
        ImageView imgBackground = view.findViewById(R.id.img_background);
        Glide.with(this).load(R.drawable.bg_app_fragment).into(imgBackground);
    }

    private void bindViews() {
        View imgBack = view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(view -> mainActivity.onBackPressed());
        this.rcvTabishType = view.findViewById(R.id.rcv_tabish);
        // The list is built once, with the selected flags as they stand now; the flags are not
        // rebuilt here after a new choice.
        tabishTypeAdapter = new TabishTypeAdapter(TabishUtils.getTabishTypeArrayList(), mainActivity);
        // Two columns, scrolling vertically, not reversed.
        rcvTabishType.setLayoutManager(new GridLayoutManager(mainActivity, 2, GridLayoutManager.VERTICAL, false));
        rcvTabishType.setAdapter(tabishTypeAdapter);
        // The listener is set after the adapter is attached, so it must be in place before the
        // first tap reaches onItemSelection.
        tabishTypeAdapter.setOnItemSelectionListener(this);
    }

    @Override
    public void onItemSelection(int position) {
        // Saved before notifying, so the listener's reads through TabishUtils see the new
        // position.
        TabishUtils.setTabishSelected(position);
        if (tabishSelectionListener != null) {
            tabishSelectionListener.onSelection();
        }
    }
}
