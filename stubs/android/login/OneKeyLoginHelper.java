// Stand-in for the phone carrier's one-key sign-in SDK (the carrier confirms this phone's number
// and hands a token for it). Here the token comes from the app backend's stand-in of that step
// (POST api/onekey/token); like the real sign-in, it ends by posting the TokenDto that
// MainActivity logs in with NetManager.logNetSingle.
package login;

import android.app.Activity;

import com.cynemex.ai38_v2.net.AppExecutors;
import com.cynemex.ai38_v2.net.BaseDto;
import com.cynemex.ai38_v2.net.DataResponse;
import com.cynemex.ai38_v2.net.HttpUtils;
import com.cynemex.ai38_v2.net.common.dto.TokenDto;
import com.cynemex.ai38_v2.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class OneKeyLoginHelper {

    /** The carrier's step, served by the backend's stand-in. */
    interface CarrierStep {
        @POST("api/onekey/token")
        DataResponse<String> token(@Body BaseDto dto);
    }

    public void login(Activity activity) {
        startLogin(activity);
    }

    /**
     * Gets the token for this phone's number and posts it as a TokenDto; a failure is shown as a
     * toast.
     */
    public void startLogin(Activity activity) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<String> response = HttpUtils.getInstance().getService(CarrierStep.class).token(new BaseDto());
            if (response.success() && response.getData() != null && !response.getData().isEmpty()) {
                EventBus.getDefault().post(new TokenDto(response.getData()));
            } else {
                activity.runOnUiThread(() -> ToastUtils2.show(activity, "一键登录失败：" + response.getMsg()));
            }
        });
    }
}
