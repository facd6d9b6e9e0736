/*
 * Makes a view draggable inside the bounds of another view by installing a touch listener on it.
 * The listener records the down point, moves the view with layout() once the finger passes the
 * touch slop, and clamps it inside parentView. On release it writes the final position into
 * FrameLayout margins so the position survives the next layout pass. Every touch event is also
 * forwarded to the optional ScreenEventCallback.
 */
package com.cmcm.cmgame.common

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.cmcm.cmgame.view.CmGameTopView

/**
 * 提供给View一个拖动排版位置的方法
 *
 */
object DragTouchHelper {

    @JvmStatic
    fun attachDragListener(v: View, parentView: View, callback: CmGameTopView.ScreenEventCallback?) {
        val viewConfiguration = ViewConfiguration.get(v.context)
        // Movement smaller than this slop on both axes is not treated as a drag.
        val touchSlop = viewConfiguration.scaledTouchSlop
        val dragTouchListener =
            DragTouchListener(parentView, touchSlop)
        dragTouchListener.setCallback(callback)
        v.setOnTouchListener(dragTouchListener)
    }

    private class DragTouchListener(private val parentView: View, private val touchSlop: Int) :
        View.OnTouchListener {
        /**
         * Last laid-out bounds; null until the first move past the slop, and read on ACTION_UP
         * only when moved is true.
         */
        private var left: Int? = null
        private var right: Int? = null
        private var top: Int? = null
        private var bottom: Int? = null
        private var downX = 0f
        private var downY = 0f
        /**
         * Set once a move passes the slop in the current gesture and reset on each ACTION_DOWN.
         */
        private var moved = false
        private var callback: CmGameTopView.ScreenEventCallback? = null
        fun setCallback(callback: CmGameTopView.ScreenEventCallback?) {
            this.callback = callback
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> run {
                    // event.x is relative to the view, and the view is re-laid-out on every move,
                    // so dx is the finger's offset from its down point inside the view and the
                    // view follows the finger.
                    val dx = event.x - downX
                    val dy = event.y - downY
                    // 未超过拖动阈值时不移动
                    if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        return@run
                    }
                    left = (v.left + dx).toInt()
                    right = left!! + v.width
                    top = (v.top + dy).toInt()
                    bottom = top!! + v.height
                    val pl = parentView.left
                    val pr = parentView.right
                    val pt = parentView.top
                    val pb = parentView.bottom
                    // 处理横向越界
                    if (left!! < pl) {
                        left = pl
                        right = left!! + v.width
                    }
                    if (right!! > pr) {
                        right = pr
                        left = right!! - v.width
                    }
                    // 处理纵向越界
                    if (top!! < pt) {
                        top = pt
                        bottom = top!! + v.height
                    }
                    if (bottom!! > pb) {
                        bottom = pb
                        top = bottom!! - v.height
                    }
                    // 按照允许的范围应用当次的修改
                    v.layout(left!!, top!!, right!!, bottom!!)
                    moved = true
                }
                MotionEvent.ACTION_UP -> {
                    if (moved) {
                        // Requires the view's layout params to be FrameLayout.LayoutParams; any
                        // other type throws ClassCastException here.
                        val lp = v.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = left!!
                        lp.topMargin = top!!
                        // Start gravity with zero right and bottom margins lets leftMargin and
                        // topMargin alone set the position.
                        lp.gravity = Gravity.START
                        lp.rightMargin = 0
                        lp.bottomMargin = 0
                        v.layoutParams = lp
                    }
                }
                else -> {
                }
            }
            // The callback gets every event, including moves below the slop and the events of a
            // plain tap.
            callback?.onDrag(event)
            // Returning false when nothing moved leaves taps to the view's own touch handling,
            // while a drag consumes the event.
            return moved
        }
    }
}
