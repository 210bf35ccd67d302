/*
 * Lists home entries as a name and an icon, and sends row taps to the abstract onClickItemHome
 * with the row's current position, leaving the action to the subclass. The list is held by
 * reference, so changes made to it outside show up only after the adapter is notified.
 */
package com.valmeren.antistress.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeren.antistress.R;
import com.valmeren.antistress.models.HomeItem;

import java.util.ArrayList;

public abstract class HomeItemAdapter extends RecyclerView.Adapter<HomeItemAdapter.ItemViewHolder> {

    private ArrayList<HomeItem> homeItemArrayList;
    private Context context;

    public abstract void onClickItemHome(int position);

    public HomeItemAdapter(ArrayList<HomeItem> homeItems, Context context) {
        this.homeItemArrayList = homeItems;
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_home, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        HomeItem homeItem = homeItemArrayList.get(position);
        holder.tvName.setText(homeItem.getName());
        // The icon is loaded through Glide from whatever getIcon returns.
        Glide.with(context).load(homeItem.getIcon()).into(holder.imgIcon);
    }

    @Override
    public int getItemCount() {
        return homeItemArrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView imgIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name_home);
            imgIcon = itemView.findViewById(R.id.img_icon_home);

            // The position is read when the tap happens, so it follows later shifts in the list;
            // it may be RecyclerView.NO_POSITION (-1) while an update is pending, and it is passed
            // on unchanged.
            itemView.setOnClickListener(v -> onClickItemHome(getAdapterPosition()));
        }
    }
}
