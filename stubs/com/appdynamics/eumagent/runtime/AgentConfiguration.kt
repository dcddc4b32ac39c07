// Stand-in for the AppDynamics agent's AgentConfiguration, which no registry serves: only what
// AppDynamicsModule calls. Compiled against, not shipped.
package com.appdynamics.eumagent.runtime

import android.content.Context

class AgentConfiguration private constructor(val appKey: String?, val context: Context?) {

    class Builder {
        private var appKey: String? = null
        private var context: Context? = null

        fun withAppKey(appKey: String) = apply { this.appKey = appKey }

        fun withContext(context: Context) = apply { this.context = context }

        fun build() = AgentConfiguration(appKey, context)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
