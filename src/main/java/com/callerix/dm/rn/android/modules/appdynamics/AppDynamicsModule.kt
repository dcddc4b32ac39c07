/*
 * Forwards React Native calls for breadcrumbs, metrics and user data to the AppDynamics
 * Instrumentation agent, but only while the companion's isEnabled flag is set, so any call made
 * before initialize is dropped. initialize always enables the agent in debug builds. In other
 * builds it enables the agent only when a persisted random UUID hashes to a multiple of ten, and
 * then starts the agent with the app key. The UUID is kept in default shared preferences, so each
 * device gets the same result on every launch.
 */
package com.callerix.dm.rn.android.modules.appdynamics

import android.content.Context
import android.preference.PreferenceManager
import com.appdynamics.eumagent.runtime.AgentConfiguration
import com.appdynamics.eumagent.runtime.Instrumentation
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.util.UUID

class AppDynamicsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "AppDynamicsModule"
    }

    @ReactMethod
    fun leaveBreadcrumb(breadcrumb: String) {
        if (!AgentController.isEnabled) return
        Instrumentation.leaveBreadcrumb(breadcrumb)
    }

    @ReactMethod
    fun leaveBreadcrumbWithMode(breadcrumb: String, mode: Int) {
        if (!AgentController.isEnabled) return
        // Any mode other than 1 is sent as mode 0, so 2 or -1 behave like 0.
        if (mode != 1) {
            Instrumentation.leaveBreadcrumb(breadcrumb, 0)
        } else {
            Instrumentation.leaveBreadcrumb(breadcrumb, 1)
        }
    }

    @ReactMethod
    fun reportMetricWithName(name: String, value: Int) {
        if (!AgentController.isEnabled) return
        Instrumentation.reportMetric(name, value)
    }

    @ReactMethod
    fun setUserData(key: String, value: String) {
        if (!AgentController.isEnabled) return
        Instrumentation.setUserData(key, value)
    }

    companion object AgentController {
        /**
         * Shared-preferences key under which the device UUID is stored.
         */
        private var appDynamicsDeviceIdKey: String = "appDynamicsDeviceId"

        var isEnabled: Boolean = false
            private set
        private val isLifecycleAutotracking = false

        private val appDynamicsInstanceName: String? = null

        fun initialize(isDebug: Boolean, appKey: String, context: Context) {
            if (isDebug) {
                isEnabled = true
            } else {
                // Enable the agent on roughly one in ten devices, chosen by a persisted random id
                val deviceId = loadOrCreateDeviceId(context)
                if (deviceId != null) {
                    // The hash's last decimal digit decides, so about one value in ten enables the
                    // agent: a hash of 40 gives 0 and enables it, while a hash of 41 gives 1 and
                    // leaves it disabled.
                    isEnabled = Math.abs(deviceId.hashCode()) % 10 == 0
                }
            }

            // When disabled, start is never called, and the isEnabled checks in the bridge methods
            // keep calls away from an agent that was never started.
            if (AgentController.isEnabled){
                Instrumentation.start(
                    AgentConfiguration.builder()
                        .withAppKey(appKey)
                        .withContext(context)
                        .build()
                )
            }
        }

        private fun loadOrCreateDeviceId(applicationContext: Context): String? {
            val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            var deviceId: String? = preferences.getString(appDynamicsDeviceIdKey, null)
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString()
                // apply writes in the background, and the new id is returned right away without
                // waiting for the write.
                preferences.edit()
                    .putString(appDynamicsDeviceIdKey, deviceId)
                    .apply()
            }
            return deviceId
        }
    }
}
