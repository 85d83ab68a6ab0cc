/*
 * Binds three horizontal rows, each a FilterAdapter over a fixed label array, and stores each
 * choice in fields of the application object. Those fields outlive this helper and set the
 * highlighted position when the rows are built again. A tap on a new label updates those fields
 * first, then redraws its row, then calls the owner's callback. net reads the three selected
 * values on the calling thread and signs a request with the id and secret from cached config. It
 * then passes the parsed records, or null, to its callback.
 */
package com.cynemex.ai38_v2.util;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynemex.ai38_v2.MyApplication;
import com.cynemex.ai38_v2.net.AppExecutors;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.common.dto.ThemeDto;
import com.cynemex.ai38_v2.net.constants.SysConfigEnum;
import com.rlin.chengppt.R;

import java.util.List;

import app.net.api.PptApiClient;
import app.net.api.RequestSigner;
import appmeta.AppMetaHelper;

/**
 * The template filters (style, colour, industry: one row each) and the template list request.
 * The chosen filters are kept in MyApplication (selectedStyle/selectedColor/selectedIndustry and
 * their row positions); a change calls back so the caller reloads the list.
 */
public class StyleNetUtils {

    public interface IStyleNetUtilsCallBack {
        void callback();
    }

    public interface ISTYLEUTILS {
        /** The templates for the current filters, or null when the request failed. */
        void callBack(List<ThemeDto> themeDtos);
    }

    public static final String[] STYLES = {"全部风格", "简约", "卡通", "商务", "创意", "国风", "清新", "扁平", "插画", "节日"};
    public static final String[] COLORS = {"全部颜色", "蓝色", "绿色", "红色", "紫色", "黑色", "灰色", "黄色", "粉色", "橙色"};
    public static final String[] INDUSTRIES = {"全部行业", "科技互联网", "教育培训", "政务", "学院", "电子商务", "金融战略", "法律", "医疗健康", "文旅体育", "艺术广告", "人力资源", "游戏娱乐"};

    /**
     * One callback shared by all three rows; it fires for a change in any filter.
     */
    private final IStyleNetUtilsCallBack callBack;

    public StyleNetUtils(RecyclerView styleView, RecyclerView colorView, RecyclerView industryView,
                         FragmentManager fragmentManager, IStyleNetUtilsCallBack callBack) {
        this.callBack = callBack;
        MyApplication app = MyApplication.getContext();
        // Each row starts with the position saved in the application object highlighted, so
        // building the rows again shows the earlier choice.
        initRow(styleView, new FilterAdapter(STYLES, app.styleIndex, (index, value) -> {
            app.styleIndex = index;
            app.selectedStyle = value;
        }));
        initRow(colorView, new FilterAdapter(COLORS, app.colorIndex, (index, value) -> {
            app.colorIndex = index;
            app.selectedColor = value;
        }));
        initRow(industryView, new FilterAdapter(INDUSTRIES, app.industryIndex, (index, value) -> {
            app.industryIndex = index;
            app.selectedIndustry = value;
        }));
    }

    private void initRow(RecyclerView view, FilterAdapter adapter) {
        view.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        view.setAdapter(adapter);
    }

    /**
     * Requests the template list for the chosen filters off the main thread; the callback runs on
     * that thread.
     */
    public void net(ISTYLEUTILS istyleutils) {
        MyApplication app = MyApplication.getContext();
        // The filters are read before the task is queued, so a tap during the request does not
        // change what this request asks for.
        String style = app.selectedStyle;
        String color = app.selectedColor;
        String industry = app.selectedIndustry;
        AppExecutors.runNetworkIO(() -> {
            List<ThemeDto> themes = null;
            try {
                // In seconds. The same value is both signed and sent, so both must come from this
                // one reading.
                long timestamp = System.currentTimeMillis() / 1000;
                String appId = CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), "");
                String signature = new RequestSigner().sign(appId,
                        CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_SECRET.getKeyName(), ""), timestamp);
                PptApiClient client = new PptApiClient(AppMetaHelper.getMetaString(MyApplication.getContext(), "PPT_API_HOST"));
                String result = client.listTemplates(appId, String.valueOf(timestamp), signature, style, color, industry);
                JSONObject response = JSON.parseObject(result);
                // Only code 0 counts as success. Any other code leaves themes null, and so does a
                // missing data or records node: it throws, and the catch below handles it.
                if (response != null && response.getIntValue("code") == 0) {
                    themes = response.getJSONObject("data").getJSONArray("records").toJavaList(ThemeDto.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached in every outcome, so each net call produces exactly one callback, with null
            // standing for any failure.
            istyleutils.callBack(themes);
        });
    }

    private interface OnFilterChosen {
        void chosen(int index, String value);
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
        private final String[] values;
        private final OnFilterChosen onChosen;
        /**
         * Position of the highlighted label; the click handler keeps it in step with the index
         * stored in the application object.
         */
        private int selected;

        FilterAdapter(String[] values, int selected, OnFilterChosen onChosen) {
            this.values = values;
            this.selected = selected;
            this.onChosen = onChosen;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            TextView text = holder.text;
            text.setText(values[position]);
            boolean isSelected = position == selected;
            text.setSelected(isSelected);
            text.setTextColor(isSelected ? Color.parseColor("#0BBDFF") : Color.parseColor("#66031F2D"));
            text.setOnClickListener(v -> {
                // Read at click time rather than taken from the bound position, because the holder
                // may have been rebound since. NO_POSITION means the item is no longer laid out in
                // the adapter.
                int index = holder.getAdapterPosition();
                // Tapping the label that is already chosen does nothing, so no reload is
                // triggered.
                if (index == RecyclerView.NO_POSITION || index == selected) {
                    return;
                }
                selected = index;
                onChosen.chosen(index, values[index]);
                // The whole row is redrawn so that both the old and the new label change colour.
                notifyDataSetChanged();
                // Runs after the application fields are updated, so a reload started from here
                // sees the new value.
                callBack.callback();
            });
        }

        @Override
        public int getItemCount() {
            return values.length;
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView text;

            Holder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.tvFilter);
            }
        }
    }
}
