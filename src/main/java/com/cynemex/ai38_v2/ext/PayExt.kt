package com.cynemex.ai38_v2.ext

import android.content.Intent
import com.cynemex.ai38_v2.entity.EventRefresh
import com.cynemex.ai38_v2.net.AppExecutors
import com.cynemex.ai38_v2.net.BaseDto
import com.cynemex.ai38_v2.net.CacheUtils
import com.cynemex.ai38_v2.net.HttpUtils
import com.cynemex.ai38_v2.net.common.CommonApiService
import com.cynemex.ai38_v2.net.constants.FeatureEnum
import com.cynemex.ai38_v2.ui.BaseActivity
import com.cynemex.ai38_v2.ui.PayActivity
import com.cynemex.ai38_v2.util.ToastUtils2
import org.greenrobot.eventbus.EventBus

/**
 * Uses of the AI tools that a user without VIP gets for free. A deck from an edited outline counts
 * its outline, then passes the gate again before it is generated, so it takes two.
 */
const val FREE_AI_USE_COUNT = 2

/**
 * The user's use count as the backend last reported it to getAiUseCount; -1 before that.
 */
private var aiUseCount = -1

/**
 * Fetches the user's use count from the backend, then runs block on the main thread. A failed
 * fetch shows why and posts EVENTREFRESH1 instead.
 */
fun BaseActivity<*>.getAiUseCount(block: () -> Unit) {
    AppExecutors.runNetworkIO {
        val response = HttpUtils.getInstance().getService(CommonApiService::class.java).usageCount(BaseDto())
        runOnUiThread {
            if (isFinishing || isDestroyed) return@runOnUiThread
            val count = response.data
            if (response.success() && count != null) {
                aiUseCount = count
                block()
            } else {
                EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH1))
                ToastUtils2.show(this, response.msg ?: "获取使用次数失败，请重试")
            }
        }
    }
}

/**
 * Runs block for a VIP user or while free uses are left (by the count getAiUseCount fetched; each
 * fetched count serves one check). Otherwise posts EVENTREFRESH1 and sends the user to buy VIP.
 */
fun BaseActivity<*>.ensureUsePay(block: () -> Unit) {
    val count = aiUseCount
    aiUseCount = -1
    if (CacheUtils.canUse(FeatureEnum.AI_TOOL) || count in 0 until FREE_AI_USE_COUNT) {
        block()
        return
    }
    EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH1))
    ToastUtils2.show(this, "免费次数已用完，开通会员后可继续使用")
    startActivity(Intent(this, PayActivity::class.java))
}
