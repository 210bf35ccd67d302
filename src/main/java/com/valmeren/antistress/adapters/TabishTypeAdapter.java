/*
 * Shows a list of types with images and checkboxes and keeps exactly one chosen entry in the
 * TabishType selected flags. A tap on a row or its checkbox selects that row, clears every other
 * row's flag, rebinds every row, and then tells an optional listener the chosen position. On bind,
 * the checkbox listener is attached before the checked state is set from the model, so the
 * background follows the model's flag.
 */
package com.valmeren.antistress.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.antistress.R;
import com.valmeren.antistress.models.TabishType;

import java.util.ArrayList;

public class TabishTypeAdapter extends RecyclerView.Adapter<TabishTypeAdapter.ItemViewHolder> {

    public interface OnItemSelectionListener {
        void onItemSelection(int position);
    }

    /**
     * Optional; when it is null, selections still update the flags but no one is told.
     */
    private OnItemSelectionListener onItemSelectionListener;
    private ArrayList<TabishType> tabishTypes;
    private Context context;
    private static final String TAG = "TabishTypeAdapter";

    public TabishTypeAdapter(ArrayList<TabishType> tabishTypes, Context context) {
        this.tabishTypes = tabishTypes;
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_tabish_type, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        TabishType tabishType = tabishTypes.get(position);
        holder.imgType.setImageResource(tabishType.getImage());
        // Replacing the listener before setChecked keeps a recycled holder from writing the new
        // item's state into the item it showed before.
        holder.chkSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                tabishType.setSelected(true);
                holder.chkSelect.setBackgroundResource(R.drawable.ic_selected);
            } else {
                tabishType.setSelected(false);
                holder.chkSelect.setBackgroundResource(R.drawable.bg_unselect_type_tabish);
            }
        });

        // setChecked fires the listener above only when the state changes, and the listener then
        // sets the background and writes the same value back.
        holder.chkSelect.setChecked(tabishType.isSelected());
    }

    @Override
    public int getItemCount() {
        return tabishTypes.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgType;
        private CheckBox chkSelect;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imgType = itemView.findViewById(R.id.img_icon_tabish);
            chkSelect = itemView.findViewById(R.id.chk_select);

            // Forwards checkbox taps to the row, so both go through the single-selection path
            // below.
            chkSelect.setOnClickListener(v -> itemView.performClick());

            itemView.setOnClickListener(v -> {
                // Only the tapped position keeps its flag; every position is notified so that all
                // checkboxes rebind.
                for(int i = 0; i < tabishTypes.size(); i++) {
                    if(i == getAdapterPosition()) {
                        tabishTypes.get(i).setSelected(true);
                    }else {
                        tabishTypes.get(i).setSelected(false);
                    }
                    notifyItemChanged(i);
                }

                // Forces this box checked, since its own click may have toggled it off just
                // before.
                chkSelect.setChecked(true);
                if(onItemSelectionListener != null) {
                    onItemSelectionListener.onItemSelection(getAdapterPosition());
                }
            });


        }
    }

    /**
     * Pass null to stop receiving selection callbacks.
     */
    public void setOnItemSelectionListener(OnItemSelectionListener onItemSelectionListener) {
        this.onItemSelectionListener = onItemSelectionListener;
    }
}
