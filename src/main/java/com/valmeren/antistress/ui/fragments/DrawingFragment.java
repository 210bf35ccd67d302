/*
 * Free-drawing screen: a DrawBrush canvas starts with a yellow 50-size pen. A horizontal color
 * strip below it switches between pen colors and an eraser. The strip's adapter reports choices
 * through two callbacks, which this fragment applies to the brush. It also loads the drawing
 * layout and wires the back button.
 */
package com.valmeren.antistress.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.antistress.R;
import com.valmeren.antistress.adapters.ColorSelectionAdapter;
import com.valmeren.antistress.models.ColorDaw;
import com.valmeren.antistress.views.DrawBrush;

import java.util.ArrayList;

public class DrawingFragment extends BaseFragment {

    private DrawBrush drawBrush;
    private ImageView imgBack;
    private RecyclerView rcvColor;
    private ColorSelectionAdapter adapter;

    public static DrawingFragment newInstance() {
        Bundle args = new Bundle();
        DrawingFragment fragment = new DrawingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void viewCreate(View view, Bundle savedInstanceState) {
        bindViews();
        actions();
        init();
        initRecyclerColor();
    }

    private void bindViews() {
        drawBrush = view.findViewById(R.id.drawView);
        imgBack = view.findViewById(R.id.img_back);
        rcvColor = view.findViewById(R.id.rcv_color);
        // This listener is later replaced by the one set in actions(); both end in the activity's
        // back handling.
        view.findViewById(R.id.img_back).setOnClickListener(v ->
                mainActivity.onBackPressed());

    }

    private void init() {
        drawBrush = view.findViewById(R.id.drawView);
        // The start color matches the yellow entry in colorArrayList, which is the one marked as
        // selected.
        drawBrush.setPenColor(Color.YELLOW);
        drawBrush.setPenSize(50f);
    }

    private void initRecyclerColor() {
        adapter = new ColorSelectionAdapter(colorArrayList(), mainActivity) {
            @Override
            public void onEraserSelection() {
                // Switches the brush to eraser mode with a 100-size eraser, twice the starting pen
                // size.
                drawBrush.initializeEraser(true);
                drawBrush.setEraserSize(100.0f);
            }

            @Override
            public void onColorSelection(String colorHex) {
                // Switches back to pen mode before applying the color, so picking a color after
                // the eraser draws again.
                drawBrush.initializePen();
                // Color.parseColor takes the entry's "#RRGGBB" string, e.g. "#FF8000" for orange.
                drawBrush.setPenColor(Color.parseColor(colorHex));
            }
        };
        rcvColor.setLayoutManager(new LinearLayoutManager(mainActivity, RecyclerView.HORIZONTAL, false));
        rcvColor.setAdapter(adapter);
    }

    private void actions() {
        imgBack.setOnClickListener(v -> onBackPressed());

    }

    /**
     * Builds eight entries in display order: seven color codes, then one holding the word eraser
     * in place of a color. Only yellow is flagged true, matching the initial pen.
     */
    private ArrayList<ColorDaw> colorArrayList() {
        ArrayList<ColorDaw> colorArrayList = new ArrayList<>();
        colorArrayList.add(new ColorDaw("#FF0000", false));
        colorArrayList.add(new ColorDaw("#FF8000", false));
        colorArrayList.add(new ColorDaw("#FFFF00", true));
        colorArrayList.add(new ColorDaw("#00FF00", false));
        colorArrayList.add(new ColorDaw("#00FFFF", false));
        colorArrayList.add(new ColorDaw("#0000FF", false));
        colorArrayList.add(new ColorDaw("#DF01D7", false));
        colorArrayList.add(new ColorDaw("eraser", false));
        return colorArrayList;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_drawing;
    }
}
