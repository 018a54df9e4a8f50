/*
 * Binds FilterItem entries to thumbnail rows inflated from item_filter and turns a tap into a
 * callback on the hosting screen. The constructor's context is cast to FilterListener only when a
 * tap happens, so it must implement that interface or the tap throws ClassCastException. The
 * reported position is the index the editors pass to PortraitEffectLoader.createFilter, so this
 * list's order must match that switch.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The row of filter thumbnails. A tap on item N calls onFilterSelected(N) on the activity that
 * made the adapter, which must implement FilterListener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    public interface FilterListener {
        void onFilterSelected(int position);
    }

    private final Context context;
    /**
     * The adapter keeps the caller's list itself, so later changes to the list show only after the
     * adapter is notified.
     */
    private final ArrayList<FilterItem> filterItems;

    public FilterAdapter(Context context, ArrayList<FilterItem> filterItems) {
        this.context = context;
        this.filterItems = filterItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        FilterItem item = filterItems.get(position);
        holder.thumbnail.setImageResource(item.thumbnail);
        holder.name.setText(item.name);
        // Each bind sets a new listener. It reads getAdapterPosition when the tap happens rather
        // than using the bound position, so the position is still right if rows have shifted since
        // binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FilterListener) context).onFilterSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterItems.size();
    }

    /**
     * Keeps the two child views so that binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.filter_thumbnail);
            name = itemView.findViewById(R.id.filter_name);
        }
    }
}
