package com.callerix.dm.rn.android.modules.adobetarget

import com.adobe.mobile.TargetLocationRequest

/**
 * Loads one Target request and calls back once with its content, or null when there is none.
 */
interface RequestLoader {
    fun load(request: TargetLocationRequest, callback: (String?) -> Unit)
}
