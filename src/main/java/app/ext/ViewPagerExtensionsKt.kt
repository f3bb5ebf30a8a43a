/*
 * Pages a ViewPager2 through its fake-drag API, driven by a ValueAnimator: the start callback
 * begins the drag, each frame applies the pixel delta since the previous frame, and the end
 * callback finishes it.
 */
package app.ext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.os.Trace
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.jvm.internal.Ref

fun ViewPager2.animateFakeDrag(duration:Long,direction:Int,interpolator:TimeInterpolator = AccelerateDecelerateInterpolator()){
    // Any direction other than horizontal or vertical gives 0, so the drag begins and ends without
    // moving.
    val range= when(direction){
        RecyclerView.HORIZONTAL->width-paddingStart-paddingEnd
        RecyclerView.VERTICAL->height-paddingTop-paddingBottom
        else->0
    }
    val animator = ValueAnimator.ofInt(0,range)
    val previousValue  = Ref.IntRef()
    animator.addUpdateListener{
        Trace.beginSection("ViewPager2:fakeDragBy")
        val currentValue=it.animatedValue as Int
        // Only the delta is applied, negated: values of 0, 120 and 300 give drags of -120 and then
        // -180.
        fakeDragBy(-(currentValue - previousValue.element).toFloat())
        previousValue.element=currentValue
        Trace.endSection()
    }
    animator.addListener(object:AnimatorListenerAdapter(){
        override fun onAnimationStart(animation: Animator) {beginFakeDrag()}
        override fun onAnimationEnd(animation: Animator) {endFakeDrag()}
    })
    animator.interpolator=interpolator
    animator.duration=duration
    animator.start()
}
