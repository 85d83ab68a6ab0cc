/*
 * initFolderListView must run first: it creates the adapter and the popup, which
 * setFolderListListener, fillData and toggle use without checks. The popup is focusable and has a
 * background, so the back key or a tap outside closes it. toggle shows the list under whatever
 * view it is given, or hides it if open.
 */
package com.cynemex.ai38_v2.util.pickvideo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai38_v2.util.pickvideo.beans.Directory;
import com.rlin.chengppt.R;

import java.util.List;

/**
 * The picker's folder list, a drop-down under the folder bar (R.id.folderBar), which opens and
 * closes it.
 */
@SuppressWarnings("rawtypes")
public class FolderListHelper {
    private PopupWindow popupWindow;
    private FolderListAdapter adapter;

    public void initFolderListView(Activity activity) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FolderListAdapter();
        list.setAdapter(adapter);
        list.setBackgroundColor(Color.WHITE);
        // The WRAP_CONTENT height lets a short folder list take only the space it needs.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View folderBar = activity.findViewById(R.id.folderBar);
        // Without a folder bar the list stays closed unless toggle is called with some other
        // anchor.
        if (folderBar != null) {
            folderBar.setOnClickListener(this::toggle);
        }
    }

    public void setFolderListListener(FolderListAdapter.FolderListListener listener) {
        adapter.setListener(listener);
    }

    public void fillData(List<Directory> list) {
        adapter.refresh(list);
    }

    /**
     * anchor only places the list when it opens; closing ignores it.
     */
    public void toggle(View anchor) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }
}
