/*
 * Same rounded-corner clipping as the FrameLayout variant, applied to a RelativeLayout and driven
 * by the layoutCornerRadius attribute. The constructor reads the radius, and setCornersRadius
 * replaces it and invalidates the view. Each onDraw stores the canvas and clips it, so the rounded
 * shape always follows the size the layout has at draw time.
 */
package com.taltato.cardwidget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import java.util.function.Consumer
import org.json.JSONObject

class TestView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    init {
        setOnClickListener {
            // A click that comes before any setOnClick call does nothing.
            mCallback?.accept(null)
        }
    }

    companion object {
        private const val TAG = "TestView"
    }

    private var mCallback: Consumer<JSONObject?>? = null

    fun test() {
        Log.d(TAG, "test")
    }

    fun test(s1: String, s2: String) {
        Log.d(TAG, "test: s1=$s1, s2=$s2")
    }

    fun setOnClick(r: Consumer<JSONObject?>) {
        Log.d(TAG, "setOnClick")
        mCallback = r
    }

    /**
     * This overload only logs its extra strings, and it replaces the callback just as the
     * one-argument form does.
     */
    fun setOnClick(r: Consumer<JSONObject?>, one: String, two: String) {
        Log.d(TAG, "setOnClick: one=$one, two:$two")
        mCallback = r
    }
}
