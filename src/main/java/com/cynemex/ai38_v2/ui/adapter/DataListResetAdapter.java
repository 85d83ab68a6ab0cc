/*
 * Binds templates into the grid and tracks the selection by templateIndexId rather than by
 * position, so it holds across a new list. setData replaces the rows and derives that id from a
 * position, while setSelected sets the id directly. Each bind compares its template's id with the
 * selected one to frame the card. Taps leave through OnThemeSelectListener.
 */
package com.cynemex.ai38_v2.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cynemex.ai38_v2.net.common.dto.ThemeDto;
import com.rlin.chengppt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The template grid: each template's cover and name; the selected one is framed. A tap reports
 * the template (its id, its position and itself); the caller marks it with setSelected.
 */
public class DataListResetAdapter extends RecyclerView.Adapter<DataListResetAdapter.Holder> {

    public interface OnThemeSelectListener {
        /**
         * position is the row at the moment of the tap, and themeDto is the template in that row.
         */
        void onSelect(String templateId, int position, ThemeDto themeDto);
    }

    private final OnThemeSelectListener listener;
    private final List<ThemeDto> data = new ArrayList<>();
    /** templateIndexId of the selected template. */
    private String selectedId;

    public DataListResetAdapter(OnThemeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the templates with the one at selectedPosition selected.
     */
    public void setData(List<ThemeDto> themes, int selectedPosition) {
        data.clear();
        data.addAll(themes);
        // -1 or any out-of-range position leaves nothing selected; position 2 of five themes
        // selects the third theme's id.
        selectedId = selectedPosition >= 0 && selectedPosition < data.size() ? data.get(selectedPosition).templateIndexId : null;
        notifyDataSetChanged();
    }

    public void setSelected(String templateId, int position) {
        // position is not stored: the id alone decides which card is framed, and every row
        // rebinds.
        selectedId = templateId;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        String id = data.get(position).templateIndexId;
        // Needed because the list is set to stable ids; a template without an id falls back to its
        // row index.
        return id == null ? position : id.hashCode();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ThemeDto theme = data.get(position);
        holder.name.setText(theme.name);
        if (!TextUtils.isEmpty(theme.coverUrl)) {
            Glide.with(holder.cover).load(theme.coverUrl).into(holder.cover);
        }
        // A null selectedId matches nothing, not even a template whose id is null.
        boolean isSelected = selectedId != null && selectedId.equals(theme.templateIndexId);
        // Sets the view's selected state alongside the background color.
        holder.itemView.setSelected(isSelected);
        holder.itemView.setBackgroundColor(isSelected ? Color.parseColor("#0BBDFF") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at tap time rather than bind time, so a row that moved after its
            // bind still reports the right template. NO_POSITION, as during a pending refresh,
            // makes the tap do nothing.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                ThemeDto tapped = data.get(index);
                listener.onSelect(tapped.templateIndexId, index, tapped);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ivCover);
            name = itemView.findViewById(R.id.tvName);
        }
    }
}
