package com.cynemex.ai38_v2.net;

import android.app.Activity;

import com.cynemex.ai38_v2.net.common.vo.OrderVO;
import com.cynemex.ai38_v2.net.constants.PayTypeEnum;
import com.cynemex.ai38_v2.net.event.PayEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands an order to the pay app for the paying screen. Posts PayEvent: succeed with the order
 * number once the pay app has the request (the screen then polls the order), or the reason it
 * could not be started.
 */
public class PayDao {
    private static final PayDao INSTANCE = new PayDao();

    private Activity activity;
    private IWXAPI api;

    public static PayDao getInstance() {
        return INSTANCE;
    }

    /**
     * The paying screen; null once it is gone.
     */
    public PayDao setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PayDao setApi(IWXAPI api) {
        this.api = api;
        return this;
    }

    /**
     * On the main thread. Nothing is started once the paying screen is gone.
     */
    public void pay(OrderVO order, PayTypeEnum payType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (payType != PayTypeEnum.WXPAY_APP) {
            // The Alipay SDK is not part of this app.
            EventBus.getDefault().post(new PayEvent(false, order.getOrderNo(), "暂不支持支付宝支付，请选择微信支付"));
            return;
        }
        Map<String, String> params = order.getPayParams() == null ? new HashMap<>() : order.getPayParams();
        PayReq req = new PayReq();
        req.appId = params.get("appId");
        req.partnerId = params.get("partnerId");
        req.prepayId = params.get("prepayId");
        req.nonceStr = params.get("nonceStr");
        req.timeStamp = params.get("timeStamp");
        req.packageValue = params.get("packageValue");
        req.sign = params.get("sign");
        req.extData = order.getOrderNo();
        boolean sent;
        try {
            sent = api != null && api.sendReq(req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sent = false;
        }
        if (sent) {
            EventBus.getDefault().post(new PayEvent(true, order.getOrderNo(), null));
        } else {
            EventBus.getDefault().post(new PayEvent(false, order.getOrderNo(), "无法打开微信支付，请确认已安装微信"));
        }
    }
}
