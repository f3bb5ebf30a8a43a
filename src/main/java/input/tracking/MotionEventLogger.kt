/*
 * Logs touch events when Logger.isDebug is set, and throttles move events so that only some of
 * them are logged. ACTION_DOWN resets the shared state (moveCount, downX and downY). Each logged
 * move resets that state again and stamps lastEventTime. UP and CANCEL report how many moves were
 * counted since the last reset. Any other action value is ignored.
 */
package input.tracking

import android.view.MotionEvent
import app.binder.Logger
import kotlin.math.hypot

class MotionEventLogger {
    private val tag = "MotionEventLogger"
    private val moveCountThreshold = 64
    private val distanceThreshold = 64.0f
    private val timeThresholdMs = 200L
    
    // 记录移动统计
    private var moveCount = 0

    /**
     * Rounds the coordinates to one decimal place and appends extra in brackets only when it is
     * non-empty. The line is written through Logger.e.
     */
    private fun logEvent(action: String, ev: MotionEvent, extra: String = "") {
        val suffix = if (extra.isNotEmpty()) " [$extra]" else ""
        Logger.e(tag, "$action: x=${"%.1f".format(ev.x)}, y=${"%.1f".format(ev.y)}$suffix")
    }

    /**
     * This starts at 0 and ACTION_DOWN does not reset it, so the first move after construction or
     * after a long pause always passes the time threshold.
     */
    private var lastEventTime = 0L
    private var downX = 0f
    private var downY = 0f

    private fun resetTracking(event: MotionEvent) {
        moveCount = 0
        downX = event.x
        downY = event.y
    }

    /**
     * Every branch does nothing when debug logging is off, so the counters only advance while
     * Logger.isDebug is true.
     */
    fun onTouchEvent(event: MotionEvent) {
        if (Logger.isDebug) {
            val currentTime = System.currentTimeMillis()
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    logEvent("ACTION_DOWN", event)
                    resetTracking(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    moveCount++
                    val dx = event.x - downX
                    val dy = event.y - downY
                    val distance = hypot(dx.toDouble(), dy.toDouble())
                    val timePassed = currentTime - lastEventTime
                    
                    // 只有当满足以下任一条件时才记录日志：
                    // 1. 距离上次记录超过 timeThresholdMs 毫秒
                    // 2. 移动次数达到 moveCountThreshold 次
                    // 3. 移动距离超过 distanceThreshold 像素
                    val shouldLog = timePassed >= timeThresholdMs || 
                                  moveCount >= moveCountThreshold ||
                                  distance >= distanceThreshold
                    
                    if (shouldLog) {
                        logEvent("ACTION_MOVE", event, 
                            "timePassed=${timePassed}ms, " +
                            "count=$moveCount, " +
                            "distance=${"%.1f".format(distance)}")
                        
                        // 重置统计数据和计时器
                        resetTracking(event)
                        lastEventTime = currentTime
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // Because logged moves reset moveCount, totalMoves counts only the moves since
                    // the most recent DOWN or logged MOVE.
                    logEvent("ACTION_UP", event, "totalMoves=$moveCount")
                }
                MotionEvent.ACTION_CANCEL -> {
                    logEvent("ACTION_CANCEL", event, "totalMoves=$moveCount")
                }
            }
        }
    }
}
