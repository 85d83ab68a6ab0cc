/*
 * Application subclass that stores itself as a global instance at startup and runs a series of
 * library initializers in a fixed order. It also holds public fields that other code reads and
 * writes, such as the selected theme, filter choices, input text and page sizes. Screens reach
 * that state through getContext, which returns the instance stored in onCreate.
 */
package com.cynemex.ai38_v2;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.Utils;
import com.rlin.chengppt.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.cynemex.ai38_v2.entity.CreateResponse;
import com.cynemex.ai38_v2.entity.OutlineVo;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.NetApplication;
import com.cynemex.ai38_v2.net.common.dto.ThemeDto;
import com.cynemex.ai38_v2.util.PrefsUtil;

import java.io.File;
import java.util.List;

import startup.StartupInitializer;

import appmeta.AppMetaHelper;

public class MyApplication extends NetApplication {

    /**
     * Set in onCreate, so it is null until that method has run.
     */
    public static MyApplication instance;
    public CreateResponse createResponse;
    public List<ThemeDto> themes;
    public OutlineVo outline;
    public String defaultLanguage = "中文(简体)";//默认语言
    public String selectedStyle = "全部风格";//默认风格
    public String selectedColor = "全部颜色";//默认颜色
    public String selectedIndustry = "全部行业";//默认行业
    public boolean isDocumentMode;

    public int themeWidth, themeHeight;
    public int pageWidth, pageHeight;
    public ThemeDto selectedTheme;
    public String inputText;
    public int selectedIndex;
    public String lastTitle;
    public int pageCount;
    public boolean isOutlineMode;
    public boolean outlineChanged;
    public int deleteIndex;
    public String directCreateFlag;
    public File sourceFile;
    public File exportDir;
    public int tabType;//创建方式：0主题 1文本 2文档 3大纲
    public String queryType;
    public int createMode;//0先编辑大纲 1直接生成
    public int filterTab;
    public int styleIndex, colorIndex, industryIndex;//模板筛选行的选中位置

    /**
     * Any exception thrown while the policy is set up is printed and not rethrown, so startup
     * continues.
     */
    public static void initStrictMode() {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                builder.detectFileUriExposure();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MyApplication getContext() {
        return instance;

    }

    /**
     * Maps a known title to its mipmap icon; any other title gets R.mipmap.iconclose333. A null
     * title throws NullPointerException, because a switch on a String dereferences it.
     */
    public int getIconForTitle(String title) {
        return switch (title) {
            case "全文生成" -> R.mipmap.iconqwsc;
            case "述职报告" -> R.mipmap.szicon;
            case "工作总结" -> R.mipmap.gzzjicon;
            case "商业计划书" -> R.mipmap.syjhsicon;
            default -> R.mipmap.iconclose333;
        };
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super.attachBaseContext and before onCreate, so classes in secondary
        // dex files can be loaded by the time startup code runs.
        MultiDex.install(this);//分包方法
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the initializers below, so getContext already returns this instance
        // while they run.
        instance = this;
        // 从资源文件中获取屏幕宽度
        int screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        Utils.init(this);
        CacheUtils.init(this);
        StartupInitializer.init(this);
        initStrictMode();
        PrefsUtil.init(this);
        initUmeng();
    }

    public void initUmeng() {
        String channel = AppMetaHelper.getMetaData(this, "UMENG_CHANNEL");
        // Only the exact value "360" is renamed to "c360"; null and every other value pass through
        // unchanged.
        if (channel != null && "360".equals(channel))
            channel = "c360";
        // These three collection switches are set before UMConfigure.init is called below.
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableIccidCollection(false);
        // The app key and the channel are both looked up through AppMetaHelper.getMetaData; the
        // last argument is passed as null.
        UMConfigure.init(getApplicationContext(), AppMetaHelper.getMetaData(this,
                        "UMENG_APPKEY"),
                channel, UMConfigure.DEVICE_TYPE_PHONE, null);

        // After init, page tracking is set to automatic collection and SDK logging is turned off.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);

    }
}
