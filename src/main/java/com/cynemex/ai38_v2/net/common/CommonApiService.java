package com.cynemex.ai38_v2.net.common;

import com.cynemex.ai38_v2.net.BaseDto;
import com.cynemex.ai38_v2.net.DataResponse;
import com.cynemex.ai38_v2.net.common.dto.CancelAccountDto;
import com.cynemex.ai38_v2.net.common.dto.CreateOrderDto;
import com.cynemex.ai38_v2.net.common.dto.FeedbackDto;
import com.cynemex.ai38_v2.net.common.dto.LoginDto;
import com.cynemex.ai38_v2.net.common.dto.OrderStatusDto;
import com.cynemex.ai38_v2.net.common.dto.ProductListDto;
import com.cynemex.ai38_v2.net.common.dto.ResetPasswordDto;
import com.cynemex.ai38_v2.net.common.dto.TokenDto;
import com.cynemex.ai38_v2.net.common.dto.UsageDto;
import com.cynemex.ai38_v2.net.common.vo.FindUserPasswordByOrderVO;
import com.cynemex.ai38_v2.net.common.vo.LoginVO;
import com.cynemex.ai38_v2.net.common.vo.OrderVO;
import com.cynemex.ai38_v2.net.common.vo.ProductVO;
import com.cynemex.ai38_v2.net.common.vo.UserFeatureVO;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The backend's endpoints (HttpUtils.getService). Each call runs synchronously on the calling
 * thread, which must not be the main thread.
 */
public interface CommonApiService {

    /** The config, plus the user's login data while the session token is valid. */
    @POST("api/user/autoLogin")
    DataResponse<LoginVO> autoLogin(@Body BaseDto dto);

    @POST("api/user/login")
    DataResponse<LoginVO> login(@Body LoginDto dto);

    /** Logs in the phone number behind a one-key sign-in token. */
    @POST("api/user/tokenLogin")
    DataResponse<LoginVO> tokenLogin(@Body TokenDto dto);

    @POST("api/user/cancel")
    DataResponse<Object> cancelAccount(@Body CancelAccountDto dto);

    @POST("api/user/resetPasswordByOrder")
    DataResponse<FindUserPasswordByOrderVO> resetPasswordByOrder(@Body ResetPasswordDto dto);

    @POST("api/user/features")
    DataResponse<List<UserFeatureVO>> userFeatures(@Body BaseDto dto);

    @POST("api/product/list")
    DataResponse<ArrayList<ProductVO>> productList(@Body ProductListDto dto);

    @POST("api/order/create")
    DataResponse<OrderVO> createOrder(@Body CreateOrderDto dto);

    @POST("api/order/status")
    DataResponse<OrderVO> orderStatus(@Body OrderStatusDto dto);

    /** Counts one use; data is the user's new total. */
    @POST("api/usage/add")
    DataResponse<Integer> addUsage(@Body UsageDto dto);

    /** The user's total uses. */
    @POST("api/usage/count")
    DataResponse<Integer> usageCount(@Body BaseDto dto);

    @POST("api/feedback/add")
    DataResponse<Object> feedback(@Body FeedbackDto dto);
}
