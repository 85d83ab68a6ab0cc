/*
 * Keeps its own copy of the folder list, which refresh replaces whole, and binds each entry to a
 * name and a file-count label. A click hands the folder bound to that row to the listener set most
 * recently. With no listener, the tap is ignored. Entries are raw Directory values, so nothing
 * here checks what kind of file they hold.
 */
package com.cynemex.ai38_v2.util.pickvideo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai38_v2.util.pickvideo.beans.Directory;
import com.rlin.chengppt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder list of the picker: each folder's name and how many files it holds.
 */
@SuppressWarnings("rawtypes")
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.Holder> {

    public interface FolderListListener {
        void onFolderListClick(Directory directory);
    }

    /**
     * A separate list, so later changes to the caller's list do not show until refresh is called
     * again.
     */
    private final List<Directory> directories = new ArrayList<>();
    private FolderListListener listener;

    public void setListener(FolderListListener listener) {
        this.listener = listener;
    }

    /**
     * The old and new contents are not compared; notifyDataSetChanged redraws every row.
     */
    public void refresh(List<Directory> list) {
        directories.clear();
        directories.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Directory directory = directories.get(position);
        holder.name.setText(directory.getName());
        // The "all folders" entry (no path) holds no files of its own.
        holder.count.setText(directory.getPath() == null ? "" : "(" + directory.getFiles().size() + ")");
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the folder captured when this row was bound; a refresh rebinds the row
                // and replaces this handler.
                listener.onFolderListClick(directory);
            }
        });
    }

    @Override
    public int getItemCount() {
        return directories.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvFolder);
            count = itemView.findViewById(R.id.tvCount);
        }
    }
}
