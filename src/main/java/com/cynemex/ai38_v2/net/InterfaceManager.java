package com.cynemex.ai38_v2.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cynemex.ai38_v2.net.common.CommonApiService;
import com.cynemex.ai38_v2.net.common.dto.CancelAccountDto;
import com.cynemex.ai38_v2.net.common.dto.CreateOrderDto;
import com.cynemex.ai38_v2.net.common.dto.LoginDto;
import com.cynemex.ai38_v2.net.common.dto.ProductListDto;
import com.cynemex.ai38_v2.net.common.dto.TokenDto;
import com.cynemex.ai38_v2.net.common.vo.LoginVO;
import com.cynemex.ai38_v2.net.common.vo.OrderVO;
import com.cynemex.ai38_v2.net.common.vo.ProductVO;
import com.cynemex.ai38_v2.net.common.vo.UserPassword;
import com.cynemex.ai38_v2.net.constants.FeatureEnum;
import com.cynemex.ai38_v2.net.constants.PayTypeEnum;
import com.cynemex.ai38_v2.net.event.AutoLoginEvent;
import com.cynemex.ai38_v2.net.event.DeleteUserEvent;
import com.cynemex.ai38_v2.net.event.PayEvent;
import com.cynemex.ai38_v2.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The account and purchase calls of the backend. Each runs in the background and reports through
 * EventBus or a callback.
 */
public class InterfaceManager {

    static CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    public static class LoginNet {

        public interface LoginCallback {
            /**
             * On the main thread; msg is the backend's reason when success is false.
             */
            void onResult(boolean success, String msg);
        }

        /**
         * Password login; an account name the backend does not know yet is registered with this
         * password.
         */
        public static void login(String userName, String password, LoginCallback callback) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<LoginVO> response = service().login(new LoginDto(userName, password));
                boolean success = response.success() && response.getData() != null;
                if (success) {
                    LoginVO data = response.getData();
                    CacheUtils.setLoginData(data);
                    CacheUtils.setUserPassword(new UserPassword(data.getUserName(), password));
                }
                AppExecutors.runOnUi(() -> callback.onResult(success, response.getMsg()));
            });
        }

        /**
         * Fetches the login data again on the calling thread (not the main thread): the config,
         * and the user's data while the stored session is still valid; an ended session logs out
         * here too. Posts AutoLoginEvent.
         */
        public static void autoLogin() {
            String token = CacheUtils.getLoginData().getToken();
            DataResponse<LoginVO> response = service().autoLogin(new BaseDto());
            boolean success = response.success() && response.getData() != null;
            // A login that finished meanwhile has a newer session than this answer.
            if (success && TextUtils.equals(token, CacheUtils.getLoginData().getToken())) {
                LoginVO data = response.getData();
                UserPassword old = CacheUtils.getUserPassword();
                String password = TextUtils.equals(old.getUserName(), data.getUserName()) ? old.getPassword() : null;
                CacheUtils.setLoginData(data);
                CacheUtils.setUserPassword(new UserPassword(data.getUserName(), password));
            }
            EventBus.getDefault().post(new AutoLoginEvent(success, response.getMsg()));
        }

        /**
         * Logs in the phone number behind a one-key sign-in token. Success posts AutoLoginEvent;
         * a failure is shown as a toast.
         */
        public static void tokenLogin(String token, Context context) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<LoginVO> response = service().tokenLogin(new TokenDto(token));
                if (response.success() && response.getData() != null) {
                    LoginVO data = response.getData();
                    CacheUtils.setLoginData(data);
                    CacheUtils.setUserPassword(new UserPassword(data.getUserName(), null));
                    EventBus.getDefault().post(new AutoLoginEvent(true, response.getMsg()));
                } else {
                    AppExecutors.runOnUi(() -> ToastUtils2.show(context, "登录失败：" + response.getMsg()));
                }
            });
        }

        /**
         * Cancels a password account, confirmed with its password. Posts DeleteUserEvent.
         */
        public static void logoutAccount(String password) {
            cancelAccount(password);
        }

        /**
         * Cancels a one-key account (it has no password). Posts DeleteUserEvent.
         */
        public static void logoutAccount2() {
            cancelAccount(null);
        }

        private static void cancelAccount(String password) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<Object> response = service().cancelAccount(new CancelAccountDto(password));
                if (response.success()) {
                    CacheUtils.exitLogin();
                }
                EventBus.getDefault().post(new DeleteUserEvent(response.success(), response.getMsg()));
            });
        }

        /**
         * Reloads the login data (after a purchase), in the background.
         */
        public static void resetLoginDate() {
            AppExecutors.runNetworkIO(LoginNet::autoLogin);
        }
    }

    public static class PayInterface {

        /**
         * Posts the products that grant feature as an ArrayList<ProductVO>; an empty list when the
         * request fails.
         */
        public static void getProductList(FeatureEnum feature) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<ArrayList<ProductVO>> response = service().productList(new ProductListDto(feature));
                ArrayList<ProductVO> products = response.success() && response.getData() != null
                        ? response.getData() : new ArrayList<>();
                EventBus.getDefault().post(products);
            });
        }

        /**
         * Creates an order for product on the backend, then has PayDao hand it to the pay app.
         * A failed order posts PayEvent with the reason.
         */
        public static void pay(Activity activity, ProductVO product, PayTypeEnum payType, String couponId, String remark) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<OrderVO> response = service().createOrder(new CreateOrderDto(product.getId(), payType, couponId, remark));
                if (!response.success() || response.getData() == null) {
                    EventBus.getDefault().post(new PayEvent(false, null,
                            TextUtils.isEmpty(response.getMsg()) ? "下单失败，请重试" : response.getMsg()));
                    return;
                }
                activity.runOnUiThread(() -> PayDao.getInstance().pay(response.getData(), payType));
            });
        }
    }
}
