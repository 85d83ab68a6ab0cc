/*
 * Lists picked-type files as rows and keeps which ones are ticked on the NormalFile objects
 * themselves, so the adapter finds its tick count by scanning its list rather than holding one.
 * refresh replaces the rows. A tap on a row or its tick goes through toggle, which applies the max
 * limit, reports each change to the OnSelectStateListener and then redraws every row. A tap on the
 * preview text only passes the file and its MIME type to the same listener.
 */
package com.cynemex.ai38_v2.util.pickvideo;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai38_v2.util.AppSettings;
import com.cynemex.ai38_v2.util.ToastUtils2;
import com.cynemex.ai38_v2.util.pickvideo.beans.NormalFile;
import com.cynemex.ai38_v2.util.pickvideo.callback.OnSelectStateListener;
import com.rlin.chengppt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of the picker: icon, name and size, a tick to choose it and "预览" to preview it.
 * At most max files are ticked; with max 1 a new tick replaces the earlier one.
 */
public class VideoPickAdapter extends RecyclerView.Adapter<VideoPickAdapter.Holder> {
    private final Context context;
    /**
     * Holds the same NormalFile objects the caller passes to refresh, so a tick set here shows in
     * the caller's lists too, and ticks made elsewhere show here on the next bind.
     */
    private final List<NormalFile> files = new ArrayList<>();
    private int max;
    private OnSelectStateListener<NormalFile> listener;

    /**
     * needCamera asks for a capture row in front of the files; a document picker has none, so it
     * only matters to callers that pass true (none do).
     */
    public VideoPickAdapter(Context context, boolean needCamera, int max) {
        this.context = context;
        this.max = max;
    }

    public void setOnSelectStateListener(OnSelectStateListener<NormalFile> listener) {
        this.listener = listener;
    }

    /**
     * A new limit applies from the next tick on; ticks already made are not undone.
     */
    public void setCount(int max) {
        this.max = max;
    }

    public void refresh(List<NormalFile> list) {
        files.clear();
        files.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Counts only the files in this list, so ticks on files outside it do not count toward max.
     */
    private int selectedCount() {
        int count = 0;
        for (NormalFile file : files) {
            if (file.isSelected()) {
                count++;
            }
        }
        return count;
    }

    private void toggle(NormalFile file) {
        if (file.isSelected()) {
            file.setSelected(false);
            if (listener != null) {
                listener.OnSelectStateChanged(false, file);
            }
        } else {
            // For example, with max 3 and three files ticked, a fourth tick shows the toast and
            // nothing changes. Max 1 skips this check because it replaces the earlier tick
            // instead.
            if (max != 1 && selectedCount() >= max) {
                ToastUtils2.showToast(context, "最多只能选择" + max + "个文件");
                return;
            }
            if (max == 1) {
                // One file at a time, also when the ticked one is in another folder.
                for (NormalFile other : files) {
                    other.setSelected(false);
                }
                if (listener != null) {
                    // Sent before the new tick, so the listener clears first and then adds.
                    listener.OnSelectStateChanged(false, null);
                }
            }
            file.setSelected(true);
            if (listener != null) {
                listener.OnSelectStateChanged(true, file);
            }
        }
        // Redraws all rows, since with max 1 another row may have lost its tick.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pick_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NormalFile file = files.get(position);
        holder.name.setText(file.getName());
        holder.size.setText(Formatter.formatFileSize(context, file.getSize()));
        // 0 means no icon is known for that name, and the image is then left unset.
        int icon = AppSettings.getFileIconRes(file.getName());
        if (icon != 0) {
            holder.icon.setImageResource(icon);
        }
        holder.check.setImageResource(file.isSelected() ? R.mipmap.checkboxpay_s : R.mipmap.checkboxpay_n);
        // The row and its tick both toggle the file bound here. The listeners are set again on
        // each bind, so a recycled holder acts on its new file.
        holder.itemView.setOnClickListener(v -> toggle(file));
        holder.check.setOnClickListener(v -> toggle(file));
        holder.preview.setOnClickListener(v -> {
            if (listener != null) {
                listener.preview(new File(file.getPath()), file.getMimeType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView size;
        final TextView preview;
        final ImageView check;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            name = itemView.findViewById(R.id.tvName);
            size = itemView.findViewById(R.id.tvSize);
            preview = itemView.findViewById(R.id.tvPreview);
            check = itemView.findViewById(R.id.ivCheck);
        }
    }
}
