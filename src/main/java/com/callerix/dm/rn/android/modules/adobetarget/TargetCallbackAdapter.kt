package com.callerix.dm.rn.android.modules.adobetarget

import com.adobe.mobile.Target

/**
 * Hands the content that Target calls back with to a Kotlin callback.
 */
class TargetCallbackAdapter(private val callback: (String?) -> Unit) : Target.TargetCallback<String> {
    override fun call(content: String?) {
        callback(content)
    }
}
