/*
 * Runs two CommonApiService calls, feedback and password reset by order number, on the background
 * pool and hands each outcome to the caller's callback interface. When the backend fails without a
 * message, both use a fixed fallback text instead.
 */
package com.cynemex.ai38_v2.net;

import android.text.TextUtils;

import com.cynemex.ai38_v2.net.common.CommonApiService;
import com.cynemex.ai38_v2.net.common.dto.FeedbackDto;
import com.cynemex.ai38_v2.net.common.dto.ResetPasswordDto;
import com.cynemex.ai38_v2.net.common.vo.FindUserPasswordByOrderVO;

/**
 * Feedback and password reset. Callbacks come on a background thread.
 */
public class HttpManager {

    public interface ISendCode {
        /**
         * "" when the backend stored the feedback, otherwise the reason it did not.
         */
        void callback(String msg);
    }

    public interface IFindUserPasswordByOrderVO {
        void callbackIFindUserPasswordByOrderVO(FindUserPasswordByOrderVO vo);

        void error(String msg);
    }

    /**
     * A failed DataResponse, including one HttpUtils builds for a network or HTTP error, has
     * success() false. An empty or null msg is replaced by the fallback, which leaves the empty
     * string meaning only success.
     */
    public static void sendCallback(ISendCode callback, FeedbackDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Object> response = HttpUtils.getInstance().getService(CommonApiService.class).feedback(dto);
            if (response.success()) {
                callback.callback("");
            } else {
                callback.callback(TextUtils.isEmpty(response.getMsg()) ? "提交失败，请重试" : response.getMsg());
            }
        });
    }

    /**
     * Sets password as the new password of the account that placed the order orderNo.
     */
    public static void findUserPasswordByOrder(String orderNo, String password, IFindUserPasswordByOrderVO callback) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<FindUserPasswordByOrderVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .resetPasswordByOrder(new ResetPasswordDto(orderNo, password));
            // Success also needs non-null data, so callbackIFindUserPasswordByOrderVO never
            // receives null; a code 0 answer without data goes to error.
            if (response.success() && response.getData() != null) {
                callback.callbackIFindUserPasswordByOrderVO(response.getData());
            } else {
                callback.error(TextUtils.isEmpty(response.getMsg()) ? "重置失败，请重试" : response.getMsg());
            }
        });
    }
}
