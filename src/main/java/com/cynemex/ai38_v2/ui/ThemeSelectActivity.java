/*
 * Lets the user pick a PPT template. StyleNetUtils drives the three filter lists and fetches
 * templates through loadThemes. Results come back to showThemes on the main thread, which shows a
 * loading, empty or grid state. A tap marks the template in the adapter and stores it in
 * MyApplication.selectedTheme at once, so "确定" only has to close the screen.
 */
package com.cynemex.ai38_v2.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cynemex.ai38_v2.MyApplication;
import com.cynemex.ai38_v2.databinding.ActivityThemeSelectBinding;
import com.cynemex.ai38_v2.net.common.dto.ThemeDto;
import com.cynemex.ai38_v2.ui.adapter.DataListResetAdapter;
import com.cynemex.ai38_v2.util.StyleNetUtils;
import com.rlin.chengppt.R;

import java.util.List;

/**
 * Template choice from the outline screen: the creation screen's filters and template list. The
 * tapped template becomes MyApplication's selectedTheme; "确定" goes back.
 */
public class ThemeSelectActivity extends BaseActivity<ActivityThemeSelectBinding> {
    private DataListResetAdapter adapter;
    private StyleNetUtils styleNetUtils;
    private boolean destroyed;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_theme_select;
    }

    @Override
    public void init() {
        getCustomTitle("选择模板");
        setRightImgAddChatZNT(this::finish, "确定").setVisibility(View.VISIBLE);
        // The lambda reads the adapter field, which is assigned before any tap can happen.
        adapter = new DataListResetAdapter((templateId, position, themeDto) -> {
            adapter.setSelected(templateId, position);
            MyApplication.getContext().selectedTheme = themeDto;
        });
        // Stable ids come from DataListResetAdapter.getItemId, the hash of each template's id.
        adapter.setHasStableIds(true);
        // With no animator, notifyDataSetChanged after a selection redraws the frames without
        // change animations.
        viewBinding.recyclerView.setItemAnimator(null);
        viewBinding.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        viewBinding.recyclerView.setAdapter(adapter);
        // StyleNetUtils receives loadThemes as its callback for reloading the grid.
        styleNetUtils = new StyleNetUtils(viewBinding.recyclerView1, viewBinding.recyclerView2,
                viewBinding.recyclerView3, getSupportFragmentManager(), this::loadThemes);
        // Tapping the empty state retries the load.
        viewBinding.emptyLayout.setOnClickListener(v -> loadThemes());
        loadThemes();
    }

    private void loadThemes() {
        viewBinding.loadingLayout.setVisibility(View.VISIBLE);
        viewBinding.recyclerView.setVisibility(View.GONE);
        viewBinding.emptyLayout.setVisibility(View.GONE);
        // The result may arrive off the main thread, hence runOnUiThread.
        styleNetUtils.net(themes -> runOnUiThread(() -> showThemes(themes)));
    }

    private void showThemes(List<ThemeDto> themes) {
        if (destroyed) {
            return;
        }
        viewBinding.loadingLayout.setVisibility(View.GONE);
        // A null or empty result shows the empty layout, which doubles as the retry button.
        if (themes == null || themes.isEmpty()) {
            viewBinding.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The current choice stays selected when the filtered list holds it.
        int selected = -1;
        ThemeDto current = MyApplication.getContext().selectedTheme;
        for (int i = 0; current != null && i < themes.size(); i++) {
            if (themes.get(i).templateIndexId.equals(current.templateIndexId)) {
                selected = i;
                break;
            }
        }
        // When the stored theme is not in this list, selected stays -1, so no card is framed while
        // selectedTheme keeps its value. When the current id is found at index 3, setData(themes,
        // 3) frames that card.
        adapter.setData(themes, selected);
        viewBinding.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
