/*
 * Starts the CytaTro SDK at most once per process, and only after a local user exists. It passes
 * the application, the app credentials and that user's Runtopia id, then sets a white primary
 * color, black text and an empty title.
 */
package net.tortara.runtopia.app.util

import com.cytatro.sdk.CytaTro
import net.tortara.R
import net.tortara.runtopia.lib.common.util.UserUtil
import net.tortara.runtopia.lib.ui.MyApplication

class CytaTroInit {
    companion object {
        private var initialized = false

        const val appId = "YOUR_CYTATRO_CLIENT_ID"
        const val secretKey = "YOUR_CYTATRO_CLIENT_SECRET"

        fun initialize() {
            val currentUser = UserUtil.getLocalUserInfo()
            // With no local user nothing happens and the flag stays false, so a later call can try
            // again; once set, the flag makes every later call skip.
            if (!initialized && currentUser != null) {
                initialized = true
                with(MyApplication.getInstance()) {
                    CytaTro.getInstance().init(this, appId, secretKey, true, currentUser.getRuntopia_id())
                    CytaTro.getInstance().setPrimaryColor(resources.getColor(R.color.white))
                    CytaTro.getInstance().setTextColor(resources.getColor(R.color.black))
                    CytaTro.getInstance().setTitle("")
                }
            }
        }
    }

}
