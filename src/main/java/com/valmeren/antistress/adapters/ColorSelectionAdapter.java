/*
 * Shows a row of color swatches plus an eraser item, and leaves the reaction to a choice to the
 * subclass through two abstract callbacks. Each ColorDaw item's color string picks its view type:
 * the literal "eraser" gets the eraser layout, anything else a swatch. Selection lives in the
 * items' select flags, not in the views. A click reports the choice, marks only the clicked
 * position as selected, and notifies every position so that onBindViewHolder redraws each
 * background from its flag.
 */
package com.valmeren.antistress.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.antistress.R;
import com.valmeren.antistress.models.ColorDaw;

import java.util.ArrayList;

public abstract class  ColorSelectionAdapter extends RecyclerView.Adapter {

    private ArrayList<ColorDaw> colorArrayList;
    private Context context;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int COLOR_TYPE = 1;
    private static final int ERASER_TYPE = 2;
    private int lastPosition = 2;

    public abstract void onColorSelection(String color);

    public abstract void onEraserSelection();

    public ColorSelectionAdapter(ArrayList<ColorDaw> colorArrayList, Context context) {
        this.colorArrayList = colorArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == COLOR_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_color, parent, false);
            return new ItemViewHolder(view);
        } else if(viewType == ERASER_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_type_eraser, parent, false);
            return new EraserViewHolder(view);
        }
        // getItemViewType yields only the two codes above, so this return is reached only for some
        // other view type.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder) {
            ColorDaw colorDaw = colorArrayList.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Color.parseColor throws on text it cannot read; eraser items never get here, because
            // their view type sends them to the other holder.
            itemViewHolder.cvColor.setCardBackgroundColor(Color.parseColor(colorDaw.getColor()));
            if(colorDaw.isSelect()) {
                itemViewHolder.lnBackground.setBackgroundResource(R.drawable.bg_brush_selected);
            } else {
                itemViewHolder.lnBackground.setBackgroundResource(R.drawable.bg_brush_unselected);
            }
        } else {
            // Any holder that is not a swatch holder is cast here as the eraser holder.
            EraserViewHolder eraserViewHolder  = (EraserViewHolder) holder;
            ColorDaw colorDaw = colorArrayList.get(position);
            if(colorDaw.isSelect()) {
                eraserViewHolder.lnBrush.setBackgroundResource(R.drawable.bg_brush_selected);
            } else {
                eraserViewHolder.lnBrush.setBackgroundResource(R.drawable.bg_brush_unselected);
            }
        }
    }

    @Override
    public int getItemCount() {
        return colorArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        String color = colorArrayList.get(position).getColor();
        // The sentinel string decides the type, so a swatch item must never use "eraser" as its
        // color.
        if(color.equals("eraser")) {
            return ERASER_TYPE;
        } else {
            return COLOR_TYPE;
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private CardView cvColor;
        private LinearLayout lnBackground;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            cvColor = itemView.findViewById(R.id.cv_color);
            lnBackground = itemView.findViewById(R.id.bg_brush);

            cvColor.setOnClickListener(v -> {
                // The subclass is told first, using the position read at click time, before the
                // flags change.
                onColorSelection(colorArrayList.get(getAdapterPosition()).getColor());
                for(int i = 0; i < colorArrayList.size(); i++) {
                    Log.e("TAG", "ItemViewHolder: " + colorArrayList.get(colorArrayList.size() - 1).getColor() );
                    // Each pass also sets this row's own background, but notifyItemChanged rebinds
                    // every row from its flag, so the flags decide what is finally drawn.
                    if(i == getAdapterPosition()) {
                        colorArrayList.get(i).setSelect(true);
                        lnBackground.setBackgroundResource(R.drawable.bg_brush_selected);
                    } else {
                        colorArrayList.get(i).setSelect(false);
                        lnBackground.setBackgroundResource(R.drawable.bg_brush_unselected);
                    }
                    notifyItemChanged(i);
                }
            });


        }
    }

    public class EraserViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgEraser;
        private LinearLayout lnBrush;

        public EraserViewHolder(@NonNull View itemView) {
            super(itemView);
            imgEraser = itemView.findViewById(R.id.img_eraser);
            lnBrush = itemView.findViewById(R.id.bg_brush);
            // Tags the eraser image with the same sentinel string the item type uses.
            imgEraser.setTag("eraser");

            imgEraser.setOnClickListener(v -> {
                // Mirrors the swatch click: the callback runs first, then only this position keeps
                // its flag and every row is rebound.
                onEraserSelection();
                for(int i = 0; i < colorArrayList.size(); i++) {
                    if(i == getAdapterPosition()) {
                        colorArrayList.get(i).setSelect(true);
                        lnBrush.setBackgroundResource(R.drawable.bg_brush_selected);
                    } else {
                        colorArrayList.get(i).setSelect(false);
                        lnBrush.setBackgroundResource(R.drawable.bg_brush_unselected);
                    }
                    notifyItemChanged(i);
                }
            });
        }
    }


}
