package com.callerix.dm.rn.android.modules

import android.app.Activity
import android.view.View
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIBlock
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.ViewManagerRegistry
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.mockito.Mockito

/**
 * React Native's part, which its native libraries play on a device: a CatalystInstance that hands
 * out a UIManagerModule (running UI blocks at once against the views registered by tag, with no
 * frame callbacks of its own) and
 * records the events sent to JS.
 */
class TestReactHost {
    val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    /** React Native themes its views' context with the activity that shows the root view. */
    val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get()!! }
    val themedContext by lazy { ThemedReactContext(context, activity) }
    val events = mutableListOf<Pair<String, Any?>>()
    private val hierarchy = NativeViewHierarchyManager(ViewManagerRegistry(emptyList<ViewManager<*, *>>()))
    private val uiManager = object : UIManagerModule(context, emptyList<ViewManager<*, *>>(), 0) {
        override fun addUIBlock(block: UIBlock) = block.execute(hierarchy)
        override fun onHostResume() {}
    }

    init {
        context.initializeWithInstance(proxy(CatalystInstance::class.java))
    }

    fun <T : View> register(tag: Int, view: T): T = view.also { hierarchy.addRootView(tag, it) }

    private fun <T> proxy(type: Class<T>): T = Mockito.mock(type) { call ->
        val method = call.method
        when (method.name) {
            "getNativeModule" -> uiManager
            "getJSModule" -> proxy(call.getArgument<Class<*>>(0))
            "emit" -> events.add(call.getArgument<String>(0) to call.getArgument<Any?>(1)).let { null }
            else -> when {
                method.returnType.isInterface -> proxy(method.returnType)
                else -> Mockito.RETURNS_DEFAULTS.answer(call)
            }
        }
    }
}

/**
 * React Native's arrays and maps live in its native library; here they are Java-only ones.
 */
@Implements(Arguments::class)
class ShadowArguments {
    companion object {
        @JvmStatic
        @Implementation
        fun createArray(): WritableArray = JavaOnlyArray()

        @JvmStatic
        @Implementation
        fun createMap(): WritableMap = JavaOnlyMap()
    }
}

/**
 * A promise that keeps how it was settled.
 */
class TestPromise : Promise {
    var value: Any? = null
    var rejection: String? = null
    var settled = 0

    override fun resolve(value: Any?) {
        this.value = value
        settled++
    }

    override fun reject(code: String?, message: String?) = fail(message)
    override fun reject(code: String?, throwable: Throwable?) = fail(throwable?.message)
    override fun reject(code: String?, message: String?, throwable: Throwable?) = fail(message)
    override fun reject(throwable: Throwable?) = fail(throwable?.message)
    override fun reject(throwable: Throwable?, userInfo: WritableMap?) = fail(throwable?.message)
    override fun reject(code: String?, userInfo: WritableMap) = fail(code)
    override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap?) = fail(throwable?.message)
    override fun reject(code: String?, message: String?, userInfo: WritableMap) = fail(message)
    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = fail(message)
    @Deprecated("") override fun reject(message: String?) = fail(message)

    private fun fail(message: String?) {
        rejection = message
        settled++
    }
}
