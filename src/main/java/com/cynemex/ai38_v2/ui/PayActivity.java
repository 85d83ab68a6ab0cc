/*
 * Runs a membership purchase screen. It requests the product list for FeatureEnum.AI_TOOL and
 * fills up to three plan cards when that list arrives as an ArrayList<ProductVO> on EventBus, then
 * lets the user pick a plan and a payment type. Paying needs a network connection and the
 * agreement flag; net() then registers this activity and the WeChat API with the PayDao singleton
 * and hands the chosen product to PayInterface.pay. A successful PayEvent starts a background
 * thread that polls the order status while the shared AtomicBoolean polling is true and posts one
 * PayResultEvent for a final status. payResultEvent shows the outcome on the main thread, and
 * onDestroy clears polling so the loop stops at its next check.
 */
package com.cynemex.ai38_v2.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.rlin.chengppt.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cynemex.ai38_v2.databinding.ActivityPayBinding;
import com.cynemex.ai38_v2.net.BaseDto;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.DataResponse;
import com.cynemex.ai38_v2.net.HttpUtils;
import com.cynemex.ai38_v2.net.InterfaceManager.LoginNet;
import com.cynemex.ai38_v2.net.InterfaceManager.PayInterface;
import com.cynemex.ai38_v2.net.Linq;
import com.cynemex.ai38_v2.net.PayDao;
import com.cynemex.ai38_v2.net.common.CommonApiService;
import com.cynemex.ai38_v2.net.common.dto.OrderStatusDto;
import com.cynemex.ai38_v2.net.common.vo.LoginVO;
import com.cynemex.ai38_v2.net.common.vo.OrderVO;
import com.cynemex.ai38_v2.net.common.vo.ProductFeatureVO;
import com.cynemex.ai38_v2.net.common.vo.ProductVO;
import com.cynemex.ai38_v2.net.common.vo.UserFeatureVO;
import com.cynemex.ai38_v2.net.constants.FeatureEnum;
import com.cynemex.ai38_v2.net.constants.PayTypeEnum;
import com.cynemex.ai38_v2.net.event.AutoLoginEvent;
import com.cynemex.ai38_v2.net.event.PayEvent;
import com.cynemex.ai38_v2.net.event.PayResultEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity<ActivityPayBinding> implements IWXAPIEventHandler {

    /**
     * Created in initWxApi from the wxappId config value and handed to PayDao in net(); this
     * activity is registered as its event handler.
     */
    public IWXAPI wxApi;

    /**
     * Views of the first plan card; the second and third groups follow the same pattern, and card
     * n shows products.get(n - 1).
     */
    public TextView planTitle1;
    public TextView planDesc1;
    public TextView planPrice1;
    public LinearLayout planLayout1;

    public TextView planTitle2;
    public TextView planDesc2;
    public TextView planPrice2;
    public LinearLayout planLayout2;

    public TextView planTitle3;
    public TextView planDesc3;
    public TextView planPrice3;
    public LinearLayout planLayout3;

    /**
     * Duration views are only recoloured by refreshPlanColors; no text is set on them in this
     * class.
     */
    public TextView planDuration1;
    public TextView planDuration2;
    public TextView planDuration3;
    /**
     * Index into products, assigned only by the three select methods (0, 1 or 2); net() passes it
     * straight to products.get.
     */
    public int selectedPlan;
    /**
     * Accept button inside the agreement overlay; tapping it sets agreed and retries net() in one
     * step.
     */
    public RelativeLayout agreeButton;
    /**
     * Overlay shown by net() while agreed is false; hidden by the close views, the accept button
     * and every plan selection.
     */
    public RelativeLayout agreementDialog;
    /**
     * Its image mirrors agreed: checkboxpay_s when true, checkboxpay_n when false.
     */
    public ImageView agreeCheckbox;
    /**
     * Last non-empty list received by VipBus; null until then, which net() treats the same as no
     * product chosen.
     */
    public ArrayList<ProductVO> products;
    /**
     * Gate checked by net(); toggled by the checkbox and its label, forced true by the accept
     * button.
     */
    public boolean agreed;

    /**
     * 支付类型：1-微信支付，2-支付宝支付
     */
    public int payType = 1;
    /**
     * Both flags are set in initPayMethods: a non-empty wxappId sets hasWxAppId, and disableAlipay
     * being false sets alipayEnabled.
     */
    public boolean hasWxAppId;
    public boolean alipayEnabled;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_pay;
    }

    @Override
    public boolean isUserEvent() {
        return true;
    }

    /**
     * Finds and wires all views first, then sets up the WeChat API and payment options, then
     * starts the product request whose answer VipBus renders into the plan views found here.
     */
    @Override
    public void init() {
        getCustomTitle("订阅会员");
        agreeButton = findViewById(R.id.tvClickYes);
        agreementDialog = findViewById(R.id.relRoots3);

        findViewById(R.id.imgClickFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control first closes the agreement overlay if it is showing, and
                // finishes the activity only when the overlay is already hidden.
                if (agreementDialog.getVisibility() == View.VISIBLE) {
                    agreementDialog.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.imgCloses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog.setVisibility(View.GONE);
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting counts as agreement and immediately retries the payment, so the user
                // does not have to tap pay again.
                agreementDialog.setVisibility(View.GONE);
                agreed = true;
                agreeCheckbox.setImageResource(R.mipmap.checkboxpay_s);
                net();
            }
        });

        viewBinding.g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                net();
            }
        });

        // The checkbox id comes from com.mobile.auth.R, not this app's R. It is looked up after
        // the accept listener that uses it, which works because that listener only runs on a later
        // click.
        agreeCheckbox = findViewById(com.mobile.auth.R.id.checkbox);
        findViewById(R.id.tvClicks3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the checkbox toggle agreed the same way, keeping the image in step
                // with the flag.
                agreed = !agreed;
                agreeCheckbox.setImageResource(agreed ? R.mipmap.checkboxpay_s : R.mipmap.checkboxpay_n);
            }
        });

        agreeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = !agreed;
                agreeCheckbox.setImageResource(agreed ? R.mipmap.checkboxpay_s : R.mipmap.checkboxpay_n);
            }
        });

        findViewById(R.id.tvClickHyfwxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpPrivacy3Activity.startIntent(PayActivity.this, 123123);
            }
        });

        findViewById(R.id.tvClicks222).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpPrivacy3Activity.startIntent(PayActivity.this, 123123);
            }
        });

        planTitle1 = findViewById(R.id.title1);
        planTitle2 = findViewById(R.id.title2);
        planTitle3 = findViewById(R.id.title3);
        planDesc1 = findViewById(R.id.tv1);
        planDesc2 = findViewById(R.id.tv2);
        planDesc3 = findViewById(R.id.tv3);
        planDuration1 = findViewById(R.id.number1);
        planDuration2 = findViewById(R.id.number2);
        planDuration3 = findViewById(R.id.number3);
        planPrice1 = findViewById(R.id.number1left);
        planPrice2 = findViewById(R.id.number2left);
        planPrice3 = findViewById(R.id.number3left);
        planLayout1 = findViewById(R.id.bg1);
        planLayout2 = findViewById(R.id.bg2);
        planLayout3 = findViewById(R.id.bg3);

        // Each card selects its own index; the select methods ignore their View argument.
        planLayout1.setOnClickListener( v -> selectFirstPlan(v));
        planLayout2.setOnClickListener( v -> selectSecondPlan(v));
        planLayout3.setOnClickListener( v -> selectThirdPlan(v));

        // 支付类型
        viewBinding.c.setOnClickListener( v -> onWechatClick(v));
        viewBinding.d.setOnClickListener( v -> onAlipayClick(v));

        // initWxApi must run before net() hands wxApi to PayDao, and initPayMethods sets payType
        // before any payment can start.
        initWxApi();
        initPayMethods();
        loadProductList(FeatureEnum.AI_TOOL);

        // Only a toast; the page still loads and allows a purchase when the feature is already
        // usable.
        if (CacheUtils.canUse(FeatureEnum.AI_TOOL)) {
            Toast.makeText(this, "提示：当前已是VIP", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(AutoLoginEvent event) {
        // The load dialog is hidden either way. On success the list is requested directly through
        // PayInterface, without reopening the dialog as loadProductList would; on failure the page
        // closes.
        hideLoadDialog();
        if (event != null && event.isSuccess()) {
            PayInterface.getProductList(FeatureEnum.AI_TOOL);
        } else {
            Toast.makeText(this, "登录失败，请退出重新进入！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 支付
     */
    public final void net() {
        // Network and agreement are checked first and return before any state changes. PayDao is
        // configured before the product check, so it is set even when no product is chosen.
        boolean connected = NetworkUtils.isConnected();
        if (!connected) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!agreed) {
            agreementDialog.setVisibility(View.VISIBLE);
            return;
        }

        // payType is only ever set to 1 or 2 here: 1 maps to WXPAY_APP, anything else to
        // ALIPAY_APP.
        PayTypeEnum payTypeEnum = payType == 1 ? PayTypeEnum.WXPAY_APP : PayTypeEnum.ALIPAY_APP;

        // onDestroy clears the activity set here again.
        PayDao.getInstance().setActivity(this).setApi(wxApi);

        ProductVO product = null;

        if (products != null && products.size() > 0) {
            // selectedPlan is 0 right after VipBus, or the index of the last tapped card.
            product = products.get(selectedPlan);
        }

        if (product != null) {
            PayInterface.pay(this, product, payTypeEnum, "", "");
        } else {
            Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing polling makes the polling thread leave its loop at the next check of the flag.
        PayDao.getInstance().setActivity(null);
        polling.set(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payEvent(PayEvent event) {
        // PayEvent reports whether the order was placed. Only then is its order number polled;
        // otherwise the message is toasted, and the + "" turns a null message into the text
        // "null".
        if (event.isSucceed()) {
            pollOrderStatus(event.getOrderNo());
        } else {
            Toast.makeText(this, event.getMsg() + "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries orderStatus synchronously on a new thread until polling turns false. PENDING waits
     * 3000 ms and asks again; REFUNDED, PAID and CLOSED each clear polling and post exactly one
     * PayResultEvent. An unsuccessful response or an exception is printed or passed over, and the
     * loop asks again.
     */
    public final void pollOrderStatus(String orderNo) {
        showLoadDialog(true);
        // 开启轮询
        polling.set(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonApiService service = HttpUtils.getInstance().getService(CommonApiService.class);
                while (polling.get()) {
                    try {
                        DataResponse<OrderVO> response = service.orderStatus(new OrderStatusDto(orderNo));
                        OrderVO data = response.getData();
                        if (response.success()) {
                            switch (data.getPayStatus()) {
                                case PENDING:
                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case REFUNDED:
                                    // Results are posted from the polling thread; payResultEvent
                                    // is declared with ThreadMode.MAIN, so EventBus delivers them
                                    // on the main thread.
                                    polling.set(false);
                                    EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                                    break;
                                case PAID:
                                    polling.set(false);
                                    // 支付成功后刷新用户功能权限
                                    DataResponse<List<UserFeatureVO>> response1 = service.userFeatures(new BaseDto());
                                    // The refreshed feature list replaces the one in the cached
                                    // LoginVO and is written back, so later reads of the cached
                                    // login data see the purchase. Success is reported only when
                                    // this refresh also succeeds.
                                    if (response1.success()) {
                                        LoginVO loginData = CacheUtils.getLoginData();
                                        loginData.setUserFeatures(response1.getData());
                                        CacheUtils.setLoginData(loginData);
                                        EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                                    } else {
                                        EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                                    }
                                    break;
                                case CLOSED:
                                    polling.set(false);
                                    EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Shared between the UI thread and the polling thread: set by pollOrderStatus, cleared by the
     * thread on a final status and by onDestroy. AtomicBoolean makes each write visible to the
     * other thread.
     */
    public final AtomicBoolean polling = new AtomicBoolean();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResultEvent(PayResultEvent event) {
        // Hides the dialog opened by pollOrderStatus, then shows the success dialog or toasts the
        // result text; a null event gets a fixed sync-failure message.
        hideLoadDialog();
        if (event != null) {
            if (event.isSuccess()) {
                showPaySuccessDialog();
            } else {
                Toast.makeText(this, event.getResult() + "", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "数据同步失败，请重新登录或联系客服", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both callbacks are empty, although this activity is passed as handler to handleIntent in
     * initWxApi.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VipBus(ArrayList<ProductVO> products) {
        // Keeps the list only when it is non-empty; a null or empty list opens the retry dialog
        // and leaves products unchanged. Cards are filled by count, so 1, 2 or 3 products show
        // that many cards in list order. A larger list matches no case: it is still stored and the
        // selection reset, but no card changes. Any exception is printed and the rest of the
        // update is skipped.
        try {
            hideLoadDialog();
            if (products == null || products.size() <= 0) {
                showInitErrorDialog();
                return;
            }
            this.products = products;

            switch (products.size()) {
                case 1:
                    planLayout1.setVisibility(View.VISIBLE);
                    // With a single product, the title text is computed once and reused for the
                    // description.
                    String name = describeProduct(products.get(0));
                    planTitle1.setText(name);
                    // DecimalFormat("#.##") prints up to two decimals, e.g. 29.9 shows as "29.9"
                    // and 30.0 as "30".
                    planPrice1.setText(new DecimalFormat("#.##").format(products.get(0).getPrice()) + "");
                    planDesc1.setText(toMembershipName(name));
                    break;
                case 2:
                    planLayout1.setVisibility(View.VISIBLE);
                    planLayout2.setVisibility(View.VISIBLE);
                    planTitle1.setText(describeProduct(products.get(0)));
                    planPrice1.setText(new DecimalFormat("#.##").format(products.get(0).getPrice()) + "");
                    planTitle2.setText(describeProduct(products.get(1)));
                    planPrice2.setText(new DecimalFormat("#.##").format(products.get(1).getPrice()) + "");
                    planDesc1.setText(toMembershipName(describeProduct(products.get(0))));
                    planDesc2.setText(toMembershipName(describeProduct(products.get(1))));
                    break;
                case 3:
                    planLayout1.setVisibility(View.VISIBLE);
                    planLayout2.setVisibility(View.VISIBLE);
                    planLayout3.setVisibility(View.VISIBLE);
                    planTitle1.setText(describeProduct(products.get(0)));
                    planPrice1.setText(new DecimalFormat("#.##").format(products.get(0).getPrice()) + "");
                    planTitle2.setText(describeProduct(products.get(1)));
                    planPrice2.setText(new DecimalFormat("#.##").format(products.get(1).getPrice()) + "");
                    planTitle3.setText(describeProduct(products.get(2)));
                    planPrice3.setText(new DecimalFormat("#.##").format(products.get(2).getPrice()) + "");
                    planDesc1.setText(toMembershipName(describeProduct(products.get(0))));
                    planDesc2.setText(toMembershipName(describeProduct(products.get(1))));
                    planDesc3.setText(toMembershipName(describeProduct(products.get(2))));
                    break;
            }
            // Every new list resets the selection, and its highlight, to the first product.
            selectFirstPlan(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the overlay, records index 0, gives this card vip_s and the others vip_n, then
     * recolours the text; the next two methods do the same for indices 1 and 2.
     */
    private void selectFirstPlan(View view) {
        agreementDialog.setVisibility(View.GONE);
        selectedPlan = 0;
        planLayout1.setBackgroundResource(R.mipmap.vip_s);
        planLayout2.setBackgroundResource(R.mipmap.vip_n);
        planLayout3.setBackgroundResource(R.mipmap.vip_n);
        refreshPlanColors();
    }

    private void selectSecondPlan(View view) {
        agreementDialog.setVisibility(View.GONE);
        selectedPlan = 1;
        planLayout1.setBackgroundResource(R.mipmap.vip_n);
        planLayout2.setBackgroundResource(R.mipmap.vip_s);
        planLayout3.setBackgroundResource(R.mipmap.vip_n);
        refreshPlanColors();
    }

    private void selectThirdPlan(View view) {
        agreementDialog.setVisibility(View.GONE);
        selectedPlan = 2;
        planLayout1.setBackgroundResource(R.mipmap.vip_n);
        planLayout2.setBackgroundResource(R.mipmap.vip_n);
        planLayout3.setBackgroundResource(R.mipmap.vip_s);
        refreshPlanColors();
    }

    /**
     * Each card's views get one of two colours depending on whether selectedPlan equals that
     * card's index. Titles and descriptions use selected colours that differ from those of
     * durations and prices. E.g. selectedPlan 1 gives card two its selected colours, and cards one
     * and three the shared "#66031F2D".
     */
    public final void refreshPlanColors() {
        planDuration3.setTextColor(selectedPlan != 2 ? Color.parseColor("#66031F2D") : Color.parseColor("#D4178F"));
        planPrice3.setTextColor(selectedPlan != 2 ? Color.parseColor("#66031F2D") : Color.parseColor("#D4178F"));
        planTitle3.setTextColor(selectedPlan != 2 ? Color.parseColor("#66031F2D") : Color.parseColor("#33031F2D"));
        planDuration2.setTextColor(selectedPlan != 1 ? Color.parseColor("#66031F2D") : Color.parseColor("#D4178F"));
        planPrice2.setTextColor(selectedPlan != 1 ? Color.parseColor("#66031F2D") : Color.parseColor("#D4178F"));
        planTitle2.setTextColor(selectedPlan != 1 ? Color.parseColor("#66031F2D") : Color.parseColor("#33031F2D"));
        planDuration1.setTextColor(selectedPlan != 0 ? Color.parseColor("#66031F2D") : Color.parseColor("#D4178F"));
        planPrice1.setTextColor(selectedPlan != 0 ? Color.parseColor("#66031F2D") : Color.parseColor("#D4178F"));
        planTitle1.setTextColor(selectedPlan != 0 ? Color.parseColor("#66031F2D") : Color.parseColor("#33031F2D"));
        planDesc1.setTextColor(selectedPlan != 0 ? Color.parseColor("#66031F2D") : Color.parseColor("#031F2D"));
        planDesc2.setTextColor(selectedPlan != 1 ? Color.parseColor("#66031F2D") : Color.parseColor("#031F2D"));
        planDesc3.setTextColor(selectedPlan != 2 ? Color.parseColor("#66031F2D") : Color.parseColor("#031F2D"));
    }

    public final void loadProductList(FeatureEnum feature) {
        // The dialog opened here is hidden again by VipBus, or by loginEvent.
        showLoadDialog(true);
        PayInterface.getProductList(feature);
    }

    /**
     * Maps known duration texts, written with digits or Chinese numerals, to fixed membership
     * names; any other text just gets 会员 appended, e.g. "7天" becomes "7天会员". A null argument
     * throws a NullPointerException, as a switch on a String does.
     */
    public String toMembershipName(String duration) {
        switch (duration) {
            case "1个月":
            case "一个月":
                return "月度会员";
            case "3个月":
            case "三个月":
                return "季度会员";
            case "一年":
            case "1年":
                return "年度会员";
            case "终身":
                return "终身会员";
            default:
                return duration + "会员";
        }
    }

    private void onWechatClick(View view) {
        selectWechatPay();
    }

    private void onAlipayClick(View view) {
        selectAlipayPay();
    }

    public final void initPayMethods() {
        // Both options are hidden first and then shown again only if available, so a config change
        // takes effect on the next call.
        boolean disableWechat = TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("wxappId", ""));
        boolean disableAlipay = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);

        viewBinding.d.setVisibility(View.GONE);
        viewBinding.c.setVisibility(View.GONE);
        alipayEnabled = !disableAlipay;
        hasWxAppId = !disableWechat;
        viewBinding.c.setVisibility(hasWxAppId ? View.VISIBLE : View.GONE);
        viewBinding.d.setVisibility(alipayEnabled ? View.VISIBLE : View.GONE);

        // The first two branches both select WeChat and differ only in styling, because
        // selectWechatPay restyles the views only when both options exist. With neither option,
        // nothing is selected and payType keeps its initial 1.
        if (hasWxAppId && alipayEnabled) {
            selectWechatPay();
        } else if (hasWxAppId) {
            selectWechatPay();
        } else if (alipayEnabled) {
            selectAlipayPay();
        }

    }

    public final void selectWechatPay() {
        // payType is always set; with only WeChat available, no highlight images or colours
        // change.
        payType = 1;
        if (hasWxAppId && alipayEnabled) {
            viewBinding.f.setTextColor(Color.parseColor("#66031F2D"));
            viewBinding.e.setTextColor(Color.parseColor("#031F2D"));
            viewBinding.c.setBackgroundResource(R.mipmap.weixin_s);
            viewBinding.d.setBackgroundResource(R.mipmap.weixin_n);
            viewBinding.a.setImageResource(R.mipmap.wxicon_s);
            viewBinding.b.setImageResource(R.mipmap.zfbicon_n);
        }
    }

    public final void selectAlipayPay() {
        // Restyles whenever Alipay is enabled, including when the WeChat view is hidden, since the
        // check here does not look at hasWxAppId.
        payType = 2;
        if (alipayEnabled) {
            viewBinding.f.setTextColor(Color.parseColor("#031F2D"));
            viewBinding.e.setTextColor(Color.parseColor("#66031F2D"));
            viewBinding.c.setBackgroundResource(R.mipmap.weixin_n);
            viewBinding.d.setBackgroundResource(R.mipmap.weixin_s);
            viewBinding.a.setImageResource(R.mipmap.wxicon_n);
            viewBinding.b.setImageResource(R.mipmap.zfbicon_s);
        }
    }

    public final void showInitErrorDialog() {
        // Retry reloads the list. The back key can dismiss the dialog, but a tap outside it
        // cannot.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadProductList(FeatureEnum.AI_TOOL);
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public final void showPaySuccessDialog() {
        // Not cancelable, so only the button closes it: it calls LoginNet.resetLoginDate, returns
        // RESULT_OK to the caller and finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("支付成功")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    LoginNet.resetLoginDate();
                    setResult(RESULT_OK);
                    dialog.dismiss();
                    finish();
                })
                .show();
    }

    public final void initWxApi() {
        // Creates the API with the wxappId from the login config, lets it process the launching
        // intent with this activity as handler, then registers the same app id.
        wxApi = WXAPIFactory.createWXAPI(this, CacheUtils.getLoginData().getConfig("wxappId", ""));
        wxApi.handleIntent(getIntent(), this);
        wxApi.registerApp(CacheUtils.getLoginData().getConfig("wxappId", ""));
    }

    public final String describeProduct(ProductVO productVO) {
        // Describes each product feature with describeFeature and joins the texts with newlines,
        // so a product with two features gets a two-line title.
        return Linq.of(productVO.getProductFeatures()).map(c -> describeFeature(c)).join("\n");
    }


    public static String describeFeature(ProductFeatureVO vo) {
        // Appends the amount description when the amount is limited, then the expiry length
        // followed by the unit's description when expiry is limited, with no separator. E.g.
        // length 3 with a unit whose getDesc() returns "个月" gives "3个月", which toMembershipName
        // maps to 季度会员. A feature limited in neither way is described as 终身.
        StringBuilder builder = new StringBuilder();
        if (vo.isLimitAmount()) {
            builder.append(vo.getAmountDesc());
        }
        if (vo.isLimitExpireTime()) {
            builder.append(vo.getExpireLength() + vo.getExpireUnit().getDesc());
        }
        if(vo.isLimitAmount() || vo.isLimitExpireTime()){
            return builder.toString();
        }
        return "终身";
    }
}
