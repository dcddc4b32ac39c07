package com.callerix.dm.rn.android.modules.adobetarget

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray

/**
 * Builds the arrays that go back to JS. The default makes React Native's native arrays.
 */
class ReactArguments(private val createArray: () -> WritableArray = Arguments::createArray) {

    fun emptyArray(): WritableArray = createArray()

    /**
     * Keeps the order of the given contents.
     */
    fun toWritableArray(contents: Array<out Any?>): WritableArray =
            createArray().apply { contents.forEach { pushString(it as String?) } }
}
