// Stand-in for the AppDynamics agent's Instrumentation, which no registry serves: only what
// AppDynamicsModule calls. It reports nothing anywhere; it keeps what it is given so that a run
// can read it back. Compiled against, not shipped.
package com.appdynamics.eumagent.runtime

object Instrumentation {

    var configuration: AgentConfiguration? = null
        private set

    /** Each breadcrumb with its mode: 0 for crashes only, 1 for crashes and sessions. */
    val breadcrumbs = mutableListOf<Pair<String, Int>>()

    val metrics = mutableMapOf<String, Int>()

    val userData = mutableMapOf<String, String>()

    @JvmStatic
    fun start(configuration: AgentConfiguration) {
        this.configuration = configuration
    }

    @JvmStatic
    fun leaveBreadcrumb(breadcrumb: String) = leaveBreadcrumb(breadcrumb, 0)

    @JvmStatic
    fun leaveBreadcrumb(breadcrumb: String, mode: Int) {
        breadcrumbs += breadcrumb to mode
    }

    @JvmStatic
    fun reportMetric(name: String, value: Int) {
        metrics[name] = value
    }

    @JvmStatic
    fun setUserData(key: String, value: String) {
        userData[key] = value
    }
}
