package com.callerix.dm.rn.android.modules

import android.app.Activity
import android.view.View
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactBridge
import com.facebook.react.bridge.ReadableNativeMap
import com.facebook.react.bridge.WritableNativeMap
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
import java.lang.reflect.Proxy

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
 * A promise that keeps how it was settled: the resolved value, or the rejection's message.
 */
class TestPromise private constructor(private val calls: MutableList<Pair<String, List<Any?>>>) :
        Promise by Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java),
                { _, method, args -> calls.add(method.name to args.toList()).let { null } }) as Promise {
    constructor() : this(mutableListOf())

    val settled get() = calls.size
    val value get() = calls.lastOrNull { it.first == "resolve" }?.second?.first()
    val rejection
        get() = calls.lastOrNull { it.first == "reject" }?.second
                ?.let { args -> args.filterIsInstance<String>().lastOrNull() ?: args.filterIsInstance<Throwable>().first().message }
}

/**
 * React Native's native maps keep their entries in its native library; here a shadow keeps them.
 */
@Implements(ReactBridge::class)
class ShadowReactBridge {
    companion object {
        @JvmStatic
        @Implementation
        fun staticInit() {}
    }
}

@Implements(ReadableNativeMap::class)
open class ShadowReadableNativeMap {
    val entries = LinkedHashMap<String, Any?>()

    @Implementation
    protected fun importKeys(): Array<String> = entries.keys.toTypedArray()

    @Implementation
    protected fun importValues(): Array<Any?> = entries.values.toTypedArray()

    @Implementation
    protected fun importTypes(): Array<Any?> = entries.values.map { JavaOnlyMap.of("v", it).getType("v") }.toTypedArray()
}

@Implements(WritableNativeMap::class)
class ShadowWritableNativeMap : ShadowReadableNativeMap() {
    @Implementation
    protected fun putBoolean(key: String, value: Boolean) {
        entries[key] = value
    }
}
