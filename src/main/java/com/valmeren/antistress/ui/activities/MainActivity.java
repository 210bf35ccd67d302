/*
 * Home screen that shows five feature tiles in a two-column grid and opens each feature as a
 * fragment placed over the home container. onCreate binds views, starts the remote config fetch,
 * builds the grid, sets up ads and the update dialog, wires the bottom buttons and loads the
 * background. Each tile checks its fragment tag first. When Config enables interstitials, every
 * tile except Drawing adds its fragment only inside the callback passed to
 * MobileAdsControl.addFullScreenAdsClick. Back presses pop fragments first. At the root, a second
 * press within three seconds finishes the activity.
 */
package com.valmeren.antistress.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeren.antistress.R;
import com.valmeren.antistress.Utils;
import com.valmeren.antistress.adapters.HomeItemAdapter;
import com.valmeren.antistress.ads.Config;
import com.valmeren.antistress.ads.MobileAdsControl;
import com.valmeren.antistress.ads.MobileAdsLoader;
import com.valmeren.antistress.models.HomeItem;
import com.valmeren.antistress.ui.dialogs.DialogUpdate;
import com.valmeren.antistress.ui.fragments.BreathFragment;
import com.valmeren.antistress.ui.fragments.DrawingFragment;
import com.valmeren.antistress.ui.fragments.HypnosisFragment;
import com.valmeren.antistress.ui.fragments.relaxing.RelaxingSoundFragment;
import com.valmeren.antistress.ui.fragments.tabish.TabishFragment;
import com.valmeren.antistress.ui.fragments.tabish.TabishSelectionListener;
import com.valmeren.antistress.ui.fragments.tabish.TabishTypeFragment;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private RecyclerView rcvHome;
    private HomeItemAdapter homeItemAdapter;

    /**
     * Set by the first back press at the root and cleared 3000 ms later; a press while it is true
     * finishes the activity.
     */
    protected boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        // Results arrive through a listener, so the Config checks in initAds just below may run
        // before the fetched values are stored.
        MobileAdsLoader.getIDAds();
        initRecyclerViewHome();
        initAds();
        initBottomView();
        Glide.with(this).load(R.drawable.bg_app).into((ImageView) findViewById(R.id.img_background));
    }

    private void initAds() {
        // Interstitial and banner setup each run only when their Config flag is on.
        if (Config.isShowInter()) {
            MobileAdsControl.addInterAds(this);
        }
        if (Config.isShowBanner()) {
            MobileAdsControl.addBannerAds(this);
        }

        // showDialog is called regardless of the ad flags.
        new DialogUpdate(this).showDialog();
    }


    private void bindViews() {
        rcvHome = findViewById(R.id.rcv_home);
    }

    private void initRecyclerViewHome() {
        homeItemAdapter = new HomeItemAdapter(homeItemArrayList(), MainActivity.this) {
            @Override
            public void onClickItemHome(int position) {
                // Positions follow the order built in homeItemArrayList, so position 3, the
                // "Animation" tile, opens HypnosisFragment; positions outside 0 to 4 do nothing.
                switch (position) {
                    case 0:
                        showRelaxingSoundFragment();
                        break;
                    case 1:
                        showBreathFragment();
                        break;
                    case 2:
                        showTabishFragment();
                        break;
                    case 3:
                        showHypnosisFragment();
                        break;
                    case 4:
                        showDrawingFragment();
                        break;
                }
            }
        };
        rcvHome.setNestedScrollingEnabled(false);
        // Two columns, vertical: the five tiles fill three rows, with one tile on the last row.
        rcvHome.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        rcvHome.setAdapter(homeItemAdapter);
    }

    private void showBreathFragment() {
        // The tag lookup keeps a second copy from being added while this fragment is still in the
        // manager.
        if (getSupportFragmentManager().findFragmentByTag(BreathFragment.class.getSimpleName()) == null) {
            BreathFragment breathFragment = BreathFragment.newInstance();
            if (Config.isShowInter()) {
                // The fragment is added only when MobileAdsControl invokes this callback; its two
                // int arguments are ignored.
                MobileAdsControl.addFullScreenAdsClick((showInter, showBanner) -> {
                    addFragment(breathFragment, BreathFragment.class.getSimpleName());
                });
            } else {
                addFragment(breathFragment, BreathFragment.class.getSimpleName());
            }
        }
    }

    private void showDrawingFragment() {
        if (getSupportFragmentManager().findFragmentByTag(DrawingFragment.class.getSimpleName()) == null) {
            // Drawing opens directly, with no interstitial step, unlike the other tiles.
            addFragment(DrawingFragment.newInstance(), DrawingFragment.class.getSimpleName());
        }
    }

    private void showHypnosisFragment() {
        if (getSupportFragmentManager().findFragmentByTag(HypnosisFragment.class.getSimpleName()) == null) {
            HypnosisFragment hypnosisFragment = HypnosisFragment.newInstance();
            if (Config.isShowInter()) {
                MobileAdsControl.addFullScreenAdsClick((showInter, showBanner) -> {
                    addFragment(hypnosisFragment, HypnosisFragment.class.getSimpleName());
                });
            } else {
                addFragment(hypnosisFragment, HypnosisFragment.class.getSimpleName());
            }
        }
    }

    private void showRelaxingSoundFragment() {
        if (getSupportFragmentManager().findFragmentByTag(RelaxingSoundFragment.class.getSimpleName()) == null) {
            RelaxingSoundFragment relaxingSoundFragment = RelaxingSoundFragment.newInstance();
            if (Config.isShowInter()) {
                MobileAdsControl.addFullScreenAdsClick((showInter, showBanner) -> {
                    addFragment(relaxingSoundFragment, RelaxingSoundFragment.class.getSimpleName());
                });
            } else {
                addFragment(relaxingSoundFragment, RelaxingSoundFragment.class.getSimpleName());
            }

        }
    }

    private void showTabishFragment() {
        if (getSupportFragmentManager().findFragmentByTag(TabishFragment.class.getSimpleName()) == null) {
            TabishFragment tabishFragment = TabishFragment.newInstance();
            if (Config.isShowInter()) {
                MobileAdsControl.addFullScreenAdsClick((showInter, showBanner) -> {
                    addFragment(tabishFragment, TabishFragment.class.getSimpleName());
                });
            } else {
                addFragment(tabishFragment, TabishFragment.class.getSimpleName());
            }
        }
    }

    /**
     * Public so code holding this activity can open the type picker; the listener is set before
     * the fragment is added, so it is in place when the fragment starts.
     */
    public void showTabishTypeFragment(TabishSelectionListener tabishSelectionListener) {
        if (getSupportFragmentManager().findFragmentByTag(TabishTypeFragment.class.getSimpleName()) == null) {
            TabishTypeFragment tabishTypeFragment = TabishTypeFragment.newInstance();
            tabishTypeFragment.setTabishSelectionListener(tabishSelectionListener);
            if (Config.isShowInter()) {
                MobileAdsControl.addFullScreenAdsClick((showInter, showBanner) -> {
                    addFragment(tabishTypeFragment, TabishTypeFragment.class.getSimpleName());
                });
            } else {
                addFragment(tabishTypeFragment, TabishTypeFragment.class.getSimpleName());
            }
        }
    }

    private void addFragment(Fragment fragment, String tag) {
        // addToBackStack lets onBackPressed pop this fragment. setCustomAnimations comes before
        // add so the animations apply to it. commitAllowingStateLoss permits a commit after state
        // is saved, such as from a late ad callback, at the cost of that transaction possibly
        // being lost on restore.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(tag)
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit)
                .add(R.id.container_view, fragment, tag)
                .commitAllowingStateLoss();
    }

    private ArrayList<HomeItem> homeItemArrayList() {
        // Order must match the switch in onClickItemHome, because the tile position selects the
        // fragment.
        ArrayList<HomeItem> homeItems = new ArrayList<>();
        homeItems.add(new HomeItem("Relaxing Sound", 0, R.drawable.ic_item_relaxing_sound));
        homeItems.add(new HomeItem("Breath", 0, R.drawable.ic_item_breath));
        homeItems.add(new HomeItem("Tabish", 0, R.drawable.ic_item_tabish));
        homeItems.add(new HomeItem("Animation", 0, R.drawable.ic_item_animation));
        homeItems.add(new HomeItem("Drawing", 0, R.drawable.ic_item_drawing));
        return homeItems;
    }

    private void initBottomView() {
        // Rate and feedback both call goToStore with the same target, so they lead to the same
        // place.
        findViewById(R.id.ln_rate).setOnClickListener(view -> {
            Utils.goToStore(this, "com.hsoft.antistress");
        });

        findViewById(R.id.ln_share_app).setOnClickListener(view -> {
            Utils.shareApp(this, "com.hsoft.antistress");
        });

        findViewById(R.id.ln_feedback).setOnClickListener(view -> {
            Utils.goToStore(this, "com.hsoft.antistress");
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false tells NavigationView not to show the item as selected.
        return false;
    }

    @Override
    public void onBackPressed() {
        // With fragments on the back stack, the default handling pops the top one instead of
        // leaving.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            if (isExit) {
                finish();
            } else {
                isExit = true;
                Toast.makeText(this, "Press Again To Exit!",
                        Toast.LENGTH_LONG).show();
                // Example: a press at 0 s shows the toast, and a press at 2 s finishes. If the
                // second press comes at 4 s, the flag has been reset, so the toast shows again.
                new Handler().postDelayed(() -> isExit = false, 3 * 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on getIDAds having run in onCreate, which set the fields that unregisterFlurry
        // reads.
        MobileAdsLoader.unregisterFlurry();
    }
}
