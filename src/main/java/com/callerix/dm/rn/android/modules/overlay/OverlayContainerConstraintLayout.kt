/*
 * A ConstraintLayout in which one child can be dragged between an expanded position at the top and
 * a collapsed, scaled-down position at the bottom, and flung sideways from the bottom to dismiss
 * it. Touches pass through onInterceptTouchEvent and onTouchEvent into a ViewDragHelper. Its
 * DragCallback clamps the movement, rescales the view, fades the other children and picks where to
 * settle on release. computeScroll then drives the settling animation frame by frame. Listeners
 * hear about drag start, settling, and arrival at the top, the bottom or off screen. The draggable
 * view, its React root and the other children are looked up lazily and cached on first use, so the
 * children must be in place before the first touch or call.
 */
package com.callerix.dm.rn.android.modules.overlay

import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.allViews
import androidx.customview.widget.ViewDragHelper
import com.facebook.react.ReactRootView
import com.facebook.react.uimanager.events.NativeGestureUtil
import com.callerix.dm.rn.android.ui.R
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Horizontal release speed, in pixels per second, above which a sideways fling from the collapsed
 * position dismisses the view.
 */
private const val MIN_FLING_VELOCITY_PX_PER_SEC = 5000

class OverlayContainerConstraintLayout @JvmOverloads constructor(context: Context,
                                                                 attrs: AttributeSet? = null,
                                                                 defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Share of the vertical drag range, 0 at the top and 1 at the bottom, updated as the view
     * moves; on release with no vertical velocity it decides which end is nearer.
     */
    private var dragProgress = 0F

    var draggableViewId = NO_ID

    var minScale = 0.5F

    /**
     * Density is truncated before multiplying, so at density 2.75 this gives 2 * 8 = 16 px rather
     * than 22.
     */
    var scaledMarginRight = resources.displayMetrics.density.toInt() * 8

    var scaledMarginBottom = resources.displayMetrics.density.toInt() * 8

    var draggingEnabled = true

    var dismissingEnabled = true

    /**
     * When true, expand and collapse do nothing, and a collapsed view with dismissing disabled
     * takes no drags at all.
     */
    var draggableStateLocked = false

    var fadeOnDismiss = false

    private val draggableView: View
        get() = draggableViewLazy.value

    private val reactDraggableRoot: View
        get() = reactDraggableRootLazy.value

    private val supplementaryViews: List<View>
        get() = supplementaryViewsLazy.value

    /**
     * The distance the top of the draggable view travels, and its top when collapsed; e.g. a 2000
     * px container with an 1800 px child and no padding gives 200.
     */
    private val dragRange: Int
        get() = measuredHeight - draggableView.measuredHeight - paddingBottom

    private val draggingAllowed
        get() = draggingEnabled || (isAtBottom && (dismissingEnabled || !draggableStateLocked))

    /**
     * False only when the view is collapsed, dismissing is off and the state is locked.
     */
    private val touchCanBeHandled
        get() = !isAtBottom || dismissingEnabled || !draggableStateLocked

    private val viewDragHelper = ViewDragHelper.create(this, 1f, DragCallback())

    // Uses the configured view id if it resolves, otherwise falls back to the first child and makes sure it has an id
    private val draggableViewLazy = lazy {
        draggableViewId.takeIf { it != NO_ID }?.let { findViewById<View>(it) }
            ?: getChildAt(0).also { view ->
                draggableViewId = view.id.takeIf { it != NO_ID } ?: View.generateViewId().also { view.id = it }
            }
    }

    /**
     * Throws if the draggable view holds no ReactRootView; the root is needed to tell React Native
     * that a native gesture has taken the touch stream.
     */
    private val reactDraggableRootLazy = lazy {
        draggableView.allViews.first { it is ReactRootView }
    }

    /**
     * Computed once, so children added later are never faded.
     */
    private val supplementaryViewsLazy = lazy {
        (0 until childCount).map { getChildAt(it) }.filter { it.id != draggableViewId }
    }

    private val listeners = arrayListOf<OverlayListener>()

    /**
     * Position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private var lastTouch = Touch(0F, 0F)

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.OverlayContainerConstraintLayout).apply {
                // NO_ID makes the lazy lookup fall back to the first child.
                draggableViewId = getResourceId(R.styleable.OverlayContainerConstraintLayout_draggableViewId, NO_ID)
                scaledMarginRight = getDimensionPixelSize(R.styleable.OverlayContainerConstraintLayout_scaledMarginRight, resources.displayMetrics.density.toInt() * 8)
                scaledMarginBottom = getDimensionPixelSize(R.styleable.OverlayContainerConstraintLayout_scaledMarginBottom, resources.displayMetrics.density.toInt() * 8)
                minScale = getFloat(R.styleable.OverlayContainerConstraintLayout_minScale, 0.5F)
                fadeOnDismiss = getBoolean(R.styleable.OverlayContainerConstraintLayout_fadeOnDismiss, false)
            }.recycle()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A touch on the collapsed view is intercepted even before the helper detects a drag, so a
        // plain tap reaches onTouchEvent and can expand it.
        val shouldIntercept = viewDragHelper.shouldInterceptTouchEvent(ev) || (isAtBottom && isEventInView(ev, draggableView))
        return (draggingAllowed && shouldIntercept).also { if (it) NativeGestureUtil.notifyNativeGestureStarted(reactDraggableRoot, ev) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The event is consumed while the view can be dragged away from the bottom, or whenever it
        // lands inside the view.
        val shouldConsume = (draggingAllowed && !isAtBottom) || isEventInView(event, draggableView)

        // Expanded content, or a collapsed view that cannot be handled, still gets the event, moved
        // into the view's own coordinates as its parent would dispatch it.
        if (isAtTop || !touchCanBeHandled)
            MotionEvent.obtain(event).apply {
                offsetLocation(-draggableView.left.toFloat(), -draggableView.top.toFloat())
                // Inverting the view's matrix undoes its scale around the pivot, so the
                // coordinates match the unscaled content.
                transform(Matrix().also { draggableView.matrix.invert(it) })
                draggableView.dispatchTouchEvent(this)
            }.recycle()

        if (draggingAllowed) viewDragHelper.processTouchEvent(event)

        // Forcing capture on a move inside the view starts the drag without waiting for the
        // helper's own capture decision.
        if (draggingAllowed && isDragMove(event))
            viewDragHelper.captureChildView(draggableView, event.getPointerId(event.actionIndex))

        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouch = Touch.fromEvent(event)
            }
            MotionEvent.ACTION_UP -> {
                // A tap on the collapsed view expands it
                if(isAtBottom && !isPastTouchSlop(event)) expand()
            }
        }

        return shouldConsume
    }

    private fun isPastTouchSlop(event: MotionEvent): Boolean {
        val touchPoint = Touch.fromEvent(event)
        val distance = touchPoint.distanceTo(lastTouch)

        // E.g. down at (100, 100) and up at (103, 104) gives a distance of 5, which counts as a
        // tap only if the slop is larger.
        return distance > viewDragHelper.touchSlop
    }

    override fun computeScroll() {
        super.computeScroll()
        // continueSettling advances the animation one step and returns true while the view is
        // still moving, so another frame is requested until it stops.
        if (viewDragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Duplicates are allowed, and each copy is notified.
     */
    fun addListener(listener: OverlayListener): Boolean =
        listeners.add(listener)

    private fun isEventInView(event: MotionEvent, view: View): Boolean {
        val viewRect = Rect()
        // The hit rect is in this layout's coordinates and includes the view's transform, so a
        // scaled view only hits within its visible area.
        view.getHitRect(viewRect)

        return viewRect.contains(event.x.toInt(), event.y.toInt())
    }

    private fun isDragMove(event: MotionEvent): Boolean {
        return event.action == MotionEvent.ACTION_MOVE && isEventInView(event, draggableView)
    }

    /**
     * Exact equality, so only a view clamped or settled exactly at the end of the range counts as
     * collapsed.
     */
    private val isAtBottom: Boolean
        get() = draggableView.top == dragRange

    private val isAtTop: Boolean
        get() = draggableView.top == 0

    private val isAtRightEdge: Boolean
        get() = draggableView.right == width

    private val isOffScreen: Boolean
        get() = draggableView.left >= width || draggableView.right <= 0

    /**
     * Keeps the view at the bottom while moving it fully past the right or left edge; onDismissed
     * follows once it goes idle off screen.
     */
    fun slideHorizontally(right: Boolean = true) {
        viewDragHelper.smoothSlideViewTo(
            draggableView,
            if(right) width else -draggableView.width,
            dragRange
        )
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun expand() {
        if (draggableStateLocked) {
            return
        }
        viewDragHelper.smoothSlideViewTo(draggableView, 0, 0)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun collapse() {
        if (draggableStateLocked) {
            return
        }

        viewDragHelper.smoothSlideViewTo(draggableView, 0, dragRange)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Requires a collapsed view whose right edge is flush with the container, and a child shorter
     * than the space available.
     */
    fun isDismissible(): Boolean {
        return isAtBottom && isAtRightEdge && dragRange > 0
    }

    /**
     * Waits for the next layout so the view's size is known, and removes itself so it runs only
     * once. It then gives the view its collapsed look: minScale around a bottom-right pivot inset
     * by the margins, with a vertical bias of 1 that pins it to the bottom.
     */
    fun initScaling() {
        draggableView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                draggableView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                draggableView.run {
                    pivotX = width.toFloat() - scaledMarginRight
                    pivotY = height.toFloat() - scaledMarginBottom

                    scaleX = minScale
                    scaleY = minScale

                    ConstraintSet().also {
                        it.clone(this@OverlayContainerConstraintLayout)
                        it.setVerticalBias(draggableViewId, 1f)
                        it.applyTo(this@OverlayContainerConstraintLayout)
                    }
                }
            }
        })
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = child.id == draggableViewId

        override fun getViewVerticalDragRange(child: View) = dragRange

        override fun getViewHorizontalDragRange(child: View) = width

        /**
         * Above the top clamps to 0. Vertical movement is free only while the right edge is flush
         * and dragging is enabled; otherwise the view is held at the bottom.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
                when {
                    top < 0 -> 0
                    isAtRightEdge && top < dragRange && draggingEnabled -> top
                    else -> dragRange
                }

        /**
         * Sideways motion is possible only at the bottom with dismissing on. From a flush position
         * a step of 4 px returns 0 and a step of 15 px is followed; once offset, every step is
         * followed.
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            val bigMove = isAtBottom && abs(dx) > 10
            val onlyMoveRight = !isAtBottom || isAtRightEdge
            return if(!dismissingEnabled || (!bigMove && onlyMoveRight)) 0 else left
        }

        override fun onViewPositionChanged(view: View, left: Int, top: Int, dx: Int, dy: Int) {
            if(abs(dy) > 0 && !isAtBottom) {
                // E.g. top 150 of a 200 range gives 0.75 and, with minScale 0.5, a scale of 1 -
                // 0.75 * 0.5 = 0.625; 0.995 rounds to 1.
                val rawProgress = top / dragRange.toFloat()
                // Snap to 0 or 1 near the ends of the drag range
                dragProgress = if(rawProgress.toDouble() in 0.01..0.99) rawProgress else rawProgress.roundToInt().toFloat()

                val newScale = 1.0F - dragProgress * (1.0F - minScale)
                draggableView.run {
                    pivotX = width.toFloat() - scaledMarginRight
                    pivotY = height.toFloat() - scaledMarginBottom

                    scaleX = newScale
                    scaleY = newScale
                }

                for(v in supplementaryViews) {
                    v.alpha = 1f - dragProgress
                    v.visibility = if(dragProgress == 1f) View.INVISIBLE else View.VISIBLE
                }

                // Moves the constraints to match the drag position, so a later layout pass keeps
                // the view where it was dragged.
                ConstraintSet().also {
                    it.clone(this@OverlayContainerConstraintLayout)
                    it.setVerticalBias(draggableViewId, dragProgress)
                    it.applyTo(this@OverlayContainerConstraintLayout)
                }
            } else if (abs(dx) > 0 && isAtBottom && fadeOnDismiss) {
                // Alpha falls 1.5 times as fast as the offset: it is 0.5 at a third of the width
                // and 0 at two thirds.
                draggableView.alpha = 1 - (abs(left).toFloat() / width) * 1.5f
            }
        }

        override fun onViewDragStateChanged(state: Int) {
            // The first matching branch wins; off screen is checked before top and bottom because
            // a dismissed view still sits at the bottom.
            when {
                state == ViewDragHelper.STATE_DRAGGING -> listeners.forEach {
                    if (draggingEnabled) it.onDragStarted()
                }
                state == ViewDragHelper.STATE_IDLE && isOffScreen -> listeners.forEach { it.onDismissed() }
                state == ViewDragHelper.STATE_IDLE && isAtTop -> listeners.forEach { it.onExpanded() }
                state == ViewDragHelper.STATE_IDLE && isAtBottom -> listeners.forEach { it.onCollapsed() }
                state == ViewDragHelper.STATE_SETTLING -> listeners.forEach {
                    if (draggingEnabled) it.onSettling()
                }
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Horizontal offset as a fraction of the width; e.g. left -600 of 1000 gives -0.6.
            val xPosInFloat = draggableView.left / width.toFloat()

            when {
                // Away from the bottom, a downward release, or a still one past halfway,
                // collapses; any other release expands. At the bottom, a fast rightward fling with
                // the view past the right edge goes off to the right. A non-positive velocity with
                // a fast fling while shifted left, or an offset over half the width on either
                // side, goes off to the left. Anything else snaps back into place.
                !isAtBottom && (yvel > 0F || (yvel == 0F && dragProgress > 0.5F)) -> viewDragHelper.settleCapturedViewAt(0, dragRange)
                !isAtBottom -> viewDragHelper.settleCapturedViewAt(0, 0)
                isAtBottom && xvel > MIN_FLING_VELOCITY_PX_PER_SEC && draggableView.right > width -> viewDragHelper.settleCapturedViewAt(width, dragRange)
                isAtBottom && xvel <= 0 && (abs(xvel) > MIN_FLING_VELOCITY_PX_PER_SEC && draggableView.right < width || abs(xPosInFloat) > 0.5F) -> viewDragHelper.settleCapturedViewAt(-width, dragRange)
                isAtBottom -> viewDragHelper.settleCapturedViewAt(0, dragRange)
            }

            // Requests a frame so computeScroll starts driving the settle.
            ViewCompat.postInvalidateOnAnimation(this@OverlayContainerConstraintLayout)
        }
    }

    /**
     * A touch point in this layout's coordinates; distanceTo returns the straight-line distance
     * between two points.
     */
    private data class Touch(val x: Float, val y: Float) {
        companion object {
            fun fromEvent(event: MotionEvent): Touch {
                return Touch(event.x, event.y)
            }
        }

        fun distanceTo(finalTouch: Touch): Float {
            val dx = finalTouch.x - x
            val dy = finalTouch.y - y
            return sqrt(
                dx.pow(2) + dy.pow(2)
            )
        }
    }
}
