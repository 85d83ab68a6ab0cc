/*
 * Maps this app's data-binding layouts to their binding classes for the AndroidX data binding
 * library. A layout resource id is first turned into a small internal index through
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then switches on that index, checks the root view's tag
 * and builds the matching binding. LayoutTags runs the other way, from a tag string back to a
 * layout id, and BrIdNames names the one binding variable id known here. All tables are static and
 * filled once when their classes load, so every instance shares them.
 */
package com.cynemex.ai38_v2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.databinding.ActivityAboutMeBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityCreationBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityCreationMainBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityCreationResultBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityFeedBackBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityFormulaBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityHistoryDetailsBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityHowToUseBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityLoginBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityMainBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityMineMainBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityPassWordHelpBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityPayBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityPdfBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityPptResultBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityPrivacyBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityRegisterDaohang19BindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityRegisterSmsBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityReportBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityResetPassWordBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivitySettingBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityShareAppBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivitySplLaunchBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityStyleCreateBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityTextBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityThemeSelectBindingImpl;
import com.cynemex.ai38_v2.databinding.ActivityWebBindingImpl;
import com.cynemex.ai38_v2.databinding.FragmentHistoryBindingImpl;
import com.cynemex.ai38_v2.databinding.FragmentHistoryRecordBindingImpl;
import com.cynemex.ai38_v2.databinding.FragmentMainBindingImpl;
import com.cynemex.ai38_v2.databinding.FragmentMainPptBindingImpl;
import com.cynemex.ai38_v2.databinding.VwActivityVideoPickBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each of the 32 layouts appears in four places that must stay in step: an index constant, a put
 * into INTERNAL_LAYOUT_ID_LOOKUP, a case in getDataBinder and an entry in LayoutTags. Leaving one
 * out makes that layout resolve to null in getDataBinder or to 0 in getLayoutId.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal indexes run from 1 to 32 with no gaps. 0 is kept free because SparseIntArray.get
   * returns 0 for a key it does not hold, so 0 means the layout is not one of this mapper's
   * layouts.
   */
  private static final int LAYOUT_ACTIVITYABOUTME = 1;

  private static final int LAYOUT_ACTIVITYCREATION = 2;

  private static final int LAYOUT_ACTIVITYCREATIONMAIN = 3;

  private static final int LAYOUT_ACTIVITYCREATIONRESULT = 4;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 5;

  private static final int LAYOUT_ACTIVITYFORMULA = 6;

  private static final int LAYOUT_ACTIVITYHISTORYDETAILS = 7;

  private static final int LAYOUT_ACTIVITYHOWTOUSE = 8;

  private static final int LAYOUT_ACTIVITYLOGIN = 9;

  private static final int LAYOUT_ACTIVITYMAIN = 10;

  private static final int LAYOUT_ACTIVITYMINEMAIN = 11;

  private static final int LAYOUT_ACTIVITYPASSWORDHELP = 12;

  private static final int LAYOUT_ACTIVITYPAY = 13;

  private static final int LAYOUT_ACTIVITYPDF = 14;

  private static final int LAYOUT_ACTIVITYPPTRESULT = 15;

  private static final int LAYOUT_ACTIVITYPRIVACY = 16;

  private static final int LAYOUT_ACTIVITYREGISTERDAOHANG19 = 17;

  private static final int LAYOUT_ACTIVITYREGISTERSMS = 18;

  private static final int LAYOUT_ACTIVITYREPORT = 19;

  private static final int LAYOUT_ACTIVITYRESETPASSWORD = 20;

  private static final int LAYOUT_ACTIVITYSETTING = 21;

  private static final int LAYOUT_ACTIVITYSHAREAPP = 22;

  private static final int LAYOUT_ACTIVITYSPLLAUNCH = 23;

  private static final int LAYOUT_ACTIVITYSTYLECREATE = 24;

  private static final int LAYOUT_ACTIVITYTEXT = 25;

  private static final int LAYOUT_ACTIVITYTHEMESELECT = 26;

  private static final int LAYOUT_ACTIVITYWEB = 27;

  private static final int LAYOUT_FRAGMENTHISTORY = 28;

  private static final int LAYOUT_FRAGMENTHISTORYRECORD = 29;

  private static final int LAYOUT_FRAGMENTMAIN = 30;

  private static final int LAYOUT_FRAGMENTMAINPPT = 31;

  /**
   * Highest index; it equals the entry count used as the initial capacity of both
   * INTERNAL_LAYOUT_ID_LOOKUP and LayoutTags.tagToLayoutId.
   */
  private static final int LAYOUT_VWACTIVITYVIDEOPICK = 32;

  /**
   * Keys are R.layout resource ids and values are the internal indexes above; the static block
   * below fills it before any method of the class can run.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Example: R.layout.activity_about_me maps to 1, so getDataBinder given that id takes the
    // LAYOUT_ACTIVITYABOUTME case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about_me, LAYOUT_ACTIVITYABOUTME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_creation, LAYOUT_ACTIVITYCREATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_creation_main, LAYOUT_ACTIVITYCREATIONMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_creation_result, LAYOUT_ACTIVITYCREATIONRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feed_back, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_formula, LAYOUT_ACTIVITYFORMULA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_history_details, LAYOUT_ACTIVITYHISTORYDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_how_to_use, LAYOUT_ACTIVITYHOWTOUSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mine_main, LAYOUT_ACTIVITYMINEMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pass_word_help, LAYOUT_ACTIVITYPASSWORDHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pay, LAYOUT_ACTIVITYPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pdf, LAYOUT_ACTIVITYPDF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ppt_result, LAYOUT_ACTIVITYPPTRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_privacy, LAYOUT_ACTIVITYPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register_daohang19, LAYOUT_ACTIVITYREGISTERDAOHANG19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register_sms, LAYOUT_ACTIVITYREGISTERSMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report, LAYOUT_ACTIVITYREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reset_pass_word, LAYOUT_ACTIVITYRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_app, LAYOUT_ACTIVITYSHAREAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_spl_launch, LAYOUT_ACTIVITYSPLLAUNCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_style_create, LAYOUT_ACTIVITYSTYLECREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_text, LAYOUT_ACTIVITYTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_theme_select, LAYOUT_ACTIVITYTHEMESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_history, LAYOUT_FRAGMENTHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_history_record, LAYOUT_FRAGMENTHISTORYRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_ppt, LAYOUT_FRAGMENTMAINPPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vw_activity_video_pick, LAYOUT_VWACTIVITYVIDEOPICK);
  }

  /**
   * Builds the binding for a layout with a single root view. The layout id decides which binding
   * class is wanted, and the root view's tag must then confirm it. For R.layout.activity_login the
   * index is 9, and the tag must equal "layout/activity_login_0" for an ActivityLoginBindingImpl
   * to be made. A layout id missing from the lookup gives null without the view being read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an unknown id, which the next test treats as not belonging
    // to this mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. An untagged root of a known layout throws instead
      // of returning null, so it cannot be mistaken for an unknown layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The lookup only holds the values 1 to 32 and each has a case that returns a new binding or
      // throws. Control therefore reaches the final return null only when the lookup gave 0.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUTME: {
          // equals is called on the string literal, so a tag of another type, such as an Integer,
          // fails the match and reaches the throw.
          if ("layout/activity_about_me_0".equals(tag)) {
            return new ActivityAboutMeBindingImpl(component, view);
          }
          // The message carries the received tag, which shows what the view was actually tagged
          // with when it does not match this layout.
          throw new IllegalArgumentException("The tag for activity_about_me is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATION: {
          if ("layout/activity_creation_0".equals(tag)) {
            return new ActivityCreationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_creation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATIONMAIN: {
          if ("layout/activity_creation_main_0".equals(tag)) {
            return new ActivityCreationMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_creation_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATIONRESULT: {
          if ("layout/activity_creation_result_0".equals(tag)) {
            return new ActivityCreationResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_creation_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feed_back_0".equals(tag)) {
            return new ActivityFeedBackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feed_back is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORMULA: {
          if ("layout/activity_formula_0".equals(tag)) {
            return new ActivityFormulaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_formula is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHISTORYDETAILS: {
          if ("layout/activity_history_details_0".equals(tag)) {
            return new ActivityHistoryDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_history_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOWTOUSE: {
          if ("layout/activity_how_to_use_0".equals(tag)) {
            return new ActivityHowToUseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_how_to_use is invalid. Received: " + tag);
        }
        // Same pattern as every case: only the exact tag string ending in "_0" is accepted, and
        // any other value throws.
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMINEMAIN: {
          if ("layout/activity_mine_main_0".equals(tag)) {
            return new ActivityMineMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mine_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPASSWORDHELP: {
          if ("layout/activity_pass_word_help_0".equals(tag)) {
            return new ActivityPassWordHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pass_word_help is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAY: {
          if ("layout/activity_pay_0".equals(tag)) {
            return new ActivityPayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pay is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPDF: {
          if ("layout/activity_pdf_0".equals(tag)) {
            return new ActivityPdfBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pdf is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPPTRESULT: {
          if ("layout/activity_ppt_result_0".equals(tag)) {
            return new ActivityPptResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ppt_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIVACY: {
          if ("layout/activity_privacy_0".equals(tag)) {
            return new ActivityPrivacyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTERDAOHANG19: {
          if ("layout/activity_register_daohang19_0".equals(tag)) {
            return new ActivityRegisterDaohang19BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register_daohang19 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTERSMS: {
          if ("layout/activity_register_sms_0".equals(tag)) {
            return new ActivityRegisterSmsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register_sms is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORT: {
          if ("layout/activity_report_0".equals(tag)) {
            return new ActivityReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESETPASSWORD: {
          if ("layout/activity_reset_pass_word_0".equals(tag)) {
            return new ActivityResetPassWordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reset_pass_word is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHAREAPP: {
          if ("layout/activity_share_app_0".equals(tag)) {
            return new ActivityShareAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_app is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLLAUNCH: {
          if ("layout/activity_spl_launch_0".equals(tag)) {
            return new ActivitySplLaunchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_spl_launch is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTYLECREATE: {
          if ("layout/activity_style_create_0".equals(tag)) {
            return new ActivityStyleCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_style_create is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEXT: {
          if ("layout/activity_text_0".equals(tag)) {
            return new ActivityTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHEMESELECT: {
          if ("layout/activity_theme_select_0".equals(tag)) {
            return new ActivityThemeSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_theme_select is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        // Fragment layouts follow the same tag rule as activity layouts; nothing in this method
        // treats them differently.
        case  LAYOUT_FRAGMENTHISTORY: {
          if ("layout/fragment_history_0".equals(tag)) {
            return new FragmentHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHISTORYRECORD: {
          if ("layout/fragment_history_record_0".equals(tag)) {
            return new FragmentHistoryRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history_record is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINPPT: {
          if ("layout/fragment_main_ppt_0".equals(tag)) {
            return new FragmentMainPptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_ppt is invalid. Received: " + tag);
        }
        // Last case; a new layout needs its own case here with its matching tag string and binding
        // class.
        case  LAYOUT_VWACTIVITYVIDEOPICK: {
          if ("layout/vw_activity_video_pick_0".equals(tag)) {
            return new VwActivityVideoPickBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vw_activity_video_pick is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Form taking several root views. No binding is ever built here: after the checks, every path
   * returns null or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout only the first view's tag is checked, and a missing tag throws as in the
    // single-view form.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Turns a tag string such as "layout/activity_pay_0" into R.layout.activity_pay, the inverse of
   * the tag tests in getDataBinder. A null tag and an unknown tag both give 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTags.tagToLayoutId.get(tag);
    // HashMap.get returns null for an absent key; the explicit test avoids unboxing null, which
    // would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name for a binding variable id. Only id 0, named "_all", is held, and
   * SparseArray.get returns null for any other id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return BrIdNames.brIdToName.get(localId);
  }

  /**
   * Lists the mappers of the base adapters library and of com.chad.library, so that layouts this
   * mapper does not know can be resolved by them.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list and new mapper objects are made on each call; capacity 2 matches the two adds.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the binding variable names read by convertBrIdToString.
   */
  public static class BrIdNames {
    public static final SparseArray<String> brIdToName = new SparseArray<String>(1);

    static {
      brIdToName.put(0, "_all");
    }
  }

  /**
   * Tag-to-layout table read by getLayoutId. Its keys are the same strings getDataBinder compares
   * against, so changing a tag on one side alone breaks the round trip.
   */
  public static class LayoutTags {
    public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(32);

    static {
      // Each key is "layout/" plus the layout name plus "_0"; for example
      // "layout/activity_about_me_0" maps back to R.layout.activity_about_me.
      tagToLayoutId.put("layout/activity_about_me_0", R.layout.activity_about_me);
      tagToLayoutId.put("layout/activity_creation_0", R.layout.activity_creation);
      tagToLayoutId.put("layout/activity_creation_main_0", R.layout.activity_creation_main);
      tagToLayoutId.put("layout/activity_creation_result_0", R.layout.activity_creation_result);
      tagToLayoutId.put("layout/activity_feed_back_0", R.layout.activity_feed_back);
      tagToLayoutId.put("layout/activity_formula_0", R.layout.activity_formula);
      tagToLayoutId.put("layout/activity_history_details_0", R.layout.activity_history_details);
      tagToLayoutId.put("layout/activity_how_to_use_0", R.layout.activity_how_to_use);
      tagToLayoutId.put("layout/activity_login_0", R.layout.activity_login);
      tagToLayoutId.put("layout/activity_main_0", R.layout.activity_main);
      tagToLayoutId.put("layout/activity_mine_main_0", R.layout.activity_mine_main);
      tagToLayoutId.put("layout/activity_pass_word_help_0", R.layout.activity_pass_word_help);
      tagToLayoutId.put("layout/activity_pay_0", R.layout.activity_pay);
      tagToLayoutId.put("layout/activity_pdf_0", R.layout.activity_pdf);
      tagToLayoutId.put("layout/activity_ppt_result_0", R.layout.activity_ppt_result);
      tagToLayoutId.put("layout/activity_privacy_0", R.layout.activity_privacy);
      tagToLayoutId.put("layout/activity_register_daohang19_0", R.layout.activity_register_daohang19);
      tagToLayoutId.put("layout/activity_register_sms_0", R.layout.activity_register_sms);
      tagToLayoutId.put("layout/activity_report_0", R.layout.activity_report);
      tagToLayoutId.put("layout/activity_reset_pass_word_0", R.layout.activity_reset_pass_word);
      tagToLayoutId.put("layout/activity_setting_0", R.layout.activity_setting);
      tagToLayoutId.put("layout/activity_share_app_0", R.layout.activity_share_app);
      tagToLayoutId.put("layout/activity_spl_launch_0", R.layout.activity_spl_launch);
      tagToLayoutId.put("layout/activity_style_create_0", R.layout.activity_style_create);
      tagToLayoutId.put("layout/activity_text_0", R.layout.activity_text);
      tagToLayoutId.put("layout/activity_theme_select_0", R.layout.activity_theme_select);
      tagToLayoutId.put("layout/activity_web_0", R.layout.activity_web);
      tagToLayoutId.put("layout/fragment_history_0", R.layout.fragment_history);
      tagToLayoutId.put("layout/fragment_history_record_0", R.layout.fragment_history_record);
      tagToLayoutId.put("layout/fragment_main_0", R.layout.fragment_main);
      tagToLayoutId.put("layout/fragment_main_ppt_0", R.layout.fragment_main_ppt);
      // Last of the 32 entries, matching LAYOUT_VWACTIVITYVIDEOPICK in the index table.
      tagToLayoutId.put("layout/vw_activity_video_pick_0", R.layout.vw_activity_video_pick);
    }
  }
}
