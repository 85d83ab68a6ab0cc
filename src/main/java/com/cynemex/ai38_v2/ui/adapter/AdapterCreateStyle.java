/*
 * Binds an outline's title, subtitle and chapters into one list and turns each tap into an action
 * code sent through report. Two view types share the list. Header rows 0 and 1 read the public
 * title and subTitle fields. Chapter rows read chapters at their own position and inflate one
 * sub-row for each chapter item. The adapter changes no data itself: the listener receives the
 * codes, and new chapters come in through setChapters.
 */
package com.cynemex.ai38_v2.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai38_v2.entity.OutlineVo;
import com.cynemex.ai38_v2.ui.BaseActivity;
import com.rlin.chengppt.R;

import java.util.List;

/**
 * The outline being edited. The chapter list holds two placeholders in front, so row 0 is the
 * title, row 1 the subtitle and every later row is the chapter at that same index, shown with its
 * items. Actions are reported as (position, parentPosition, type):
 * 1 edit title/subtitle/chapter (position = row), 12 add a first item to a chapter and 14 delete a
 * chapter (position = chapter row); 5 edit, 6 add above, 7 add below, 8 delete, 11 merge into the
 * chapter title, for an item (position = item index, parentPosition = chapter row).
 */
public class AdapterCreateStyle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHAPTER = 1;

    public String title;
    public String subTitle;
    private final LayoutInflater inflater;
    private List<OutlineVo.Chapter> chapters;
    private BaseActivity.OnItemActionListener listener;

    /**
     * The chapter list is held by reference.
     */
    public AdapterCreateStyle(Context context, List<OutlineVo.Chapter> chapters, LayoutInflater inflater) {
        this.chapters = chapters;
        this.inflater = inflater;
    }

    public void setChapters(List<OutlineVo.Chapter> chapters) {
        // Replaces the reference and rebinds every row.
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    public void setOnItemActionListener(BaseActivity.OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Actions are dropped while no listener is set.
     */
    private void report(int position, int parentPosition, int type) {
        if (listener != null) {
            listener.onItemAction(position, parentPosition, type);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0 and 1 are headers whatever the list holds.
        return position < 2 ? TYPE_HEADER : TYPE_CHAPTER;
    }

    @Override
    public int getItemCount() {
        // The count includes the two placeholders: two placeholders and three chapters give five
        // rows.
        return chapters == null ? 0 : chapters.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_outline_title : R.layout.item_outline_chapter;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the views are
        // looked up at bind time.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position < 2) {
            TextView label = view.findViewById(R.id.tvLabel);
            TextView text = view.findViewById(R.id.tvText);
            // Shows "点击填写" while the value is empty or null.
            String value = position == 0 ? title : subTitle;
            label.setText(position == 0 ? "标题" : "副标题");
            text.setText(TextUtils.isEmpty(value) ? "点击填写" : value);
            // Headers and chapter titles report -1 as parentPosition, since they have no parent
            // row.
            text.setOnClickListener(v -> report(position, -1, 1));
            return;
        }
        // Because the placeholders sit in front, the row index is the chapter index and no offset
        // is needed.
        OutlineVo.Chapter chapter = chapters.get(position);
        ((TextView) view.findViewById(R.id.tvChapterNo)).setText("第" + (position - 1) + "章");
        TextView chapterTitle = view.findViewById(R.id.tvChapterTitle);
        chapterTitle.setText(chapter.chapterTitle);
        chapterTitle.setOnClickListener(v -> report(position, -1, 1));
        view.findViewById(R.id.tvAddItem).setOnClickListener(v -> report(position, -1, 12));
        view.findViewById(R.id.tvDeleteChapter).setOnClickListener(v -> report(position, -1, 14));

        LinearLayout items = view.findViewById(R.id.layoutItems);
        // A recycled chapter view still holds the previous chapter's item rows; clearing first
        // keeps them from piling up.
        items.removeAllViews();
        // A chapter without a contents list shows only its header and its buttons.
        if (chapter.chapterContents == null) {
            return;
        }
        for (int i = 0; i < chapter.chapterContents.size(); i++) {
            // Each item reports its own index within the chapter plus the chapter row. Tapping
            // delete on the second item of row 3 reports (1, 3, 8).
            final int index = i;
            View row = inflater.inflate(R.layout.item_outline_content, items, false);
            TextView content = row.findViewById(R.id.tvContent);
            content.setText(chapter.chapterContents.get(i).chapterTitle);
            content.setOnClickListener(v -> report(index, position, 5));
            row.findViewById(R.id.tvAddAbove).setOnClickListener(v -> report(index, position, 6));
            row.findViewById(R.id.tvAddBelow).setOnClickListener(v -> report(index, position, 7));
            row.findViewById(R.id.tvDelete).setOnClickListener(v -> report(index, position, 8));
            row.findViewById(R.id.tvMerge).setOnClickListener(v -> report(index, position, 11));
            items.addView(row);
        }
    }
}
