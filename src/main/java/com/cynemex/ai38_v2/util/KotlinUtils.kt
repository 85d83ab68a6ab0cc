package com.cynemex.ai38_v2.util

import com.cynemex.ai38_v2.entity.IDialogCallBack
import com.cynemex.ai38_v2.ext.ensureUsePay
import com.cynemex.ai38_v2.ext.getAiUseCount
import com.cynemex.ai38_v2.ui.BaseActivity

object KotlinUtils {
    /**
     * The usage gate before a deck is generated from the edited outline, as the creation screen
     * runs it: the usage count, then the pay check. Calls back ok("") only when both allow.
     */
    @JvmStatic
    fun getTag(activity: BaseActivity<*>, callBack: IDialogCallBack) {
        activity.getAiUseCount {
            activity.ensureUsePay {
                callBack.ok("")
            }
        }
    }
}
