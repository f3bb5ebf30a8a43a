/*
 * Wraps a SpringPhysics instance with its own position, velocity and clamping bounds, identified
 * by a string key. The setters return this so calls can be chained. Stiffness, target and speed
 * limit go to the spring, while position, velocity and bounds are kept here. Each updateSpring
 * call steps the spring from the stored state, clamps the position and snaps to rest when the
 * spring says it is settled. advanceFrame passes the visibility threshold, derived from
 * minVisibleChange, to the spring. Equality and hashing use only the key.
 */
package app.spring

class SpringHolder(val key: String) {

    private val spring = SpringPhysics()
    /**
     * Holds Float.MAX_VALUE until setPosition gives a real value.
     */
    var position: Float = Float.MAX_VALUE
        private set
    private var velocity: Float = 0f
    /**
     * Float.MAX_VALUE means no target is pending; updateSpring uses this to choose between one
     * step and a split step.
     */
    private var pendingTarget: Float = Float.MAX_VALUE
    private var minVisibleChange: Float = 1f
    private var maxValue: Float = Float.MAX_VALUE
    private var minValue: Float = -Float.MAX_VALUE

    private fun computeVisibleThreshold(): Double {
        // A minVisibleChange of 1 gives a threshold of 0.75.
        return (0.75f * minVisibleChange).toDouble()
    }

    fun setStiffness(stiffness: Float): SpringHolder {
        spring.setStiffness(stiffness)
        return this
    }

    fun setTarget(target: Float): SpringHolder {
        spring.setTarget(target)
        return this
    }

    fun setSpeedLimit(limit: Float): SpringHolder {
        spring.setSpeedLimit(limit)
        return this
    }

    fun setMaxValue(value: Float): SpringHolder {
        this.maxValue = value
        return this
    }

    fun setMinVisibleChange(value: Float): SpringHolder {
        // Zero or a negative value throws IllegalArgumentException.
        require(value > 0f) { "Minimum visible change must be positive." }
        minVisibleChange = value
        return this
    }

    fun setPosition(value: Float): SpringHolder {
        this.position = value
        return this
    }

    fun setVelocity(value: Float): SpringHolder {
        this.velocity = value
        return this
    }

    fun advanceFrame() {
        spring.setMinVisibleChange(computeVisibleThreshold())
    }

    fun updateSpring(elapsedMs: Long, defaultResult: Boolean): Boolean {
        if (pendingTarget == Float.MAX_VALUE) {
            val state = spring.stepSpring(position.toDouble(), velocity.toDouble(), elapsedMs)
            position = state.position
            velocity = state.velocity
        } else {
            // Split the step so the pending target is applied halfway through
            val halfElapsed = elapsedMs / 2
            // With elapsedMs at 17, each half is 8 ms because Long division truncates, so an odd
            // value loses 1 ms.
            val first = spring.stepSpring(position.toDouble(), velocity.toDouble(), halfElapsed)
            spring.setTarget(pendingTarget)
            // Resetting the marker makes the next call take the single-step path.
            pendingTarget = Float.MAX_VALUE
            val second = spring.stepSpring(first.position.toDouble(), first.velocity.toDouble(), halfElapsed)
            position = second.position
            velocity = second.velocity
        }
        // With maxValue at 100, a stepped position of 120 is clamped to 100; the default bounds
        // cover every finite float.
        position = minOf(maxOf(position, minValue), maxValue)
        // Once at rest, the position snaps to the rest position, velocity becomes zero and the
        // method returns true; otherwise it returns the caller's defaultResult.
        if (spring.isAtRest(position, velocity)) {
            position = spring.getRestPosition()
            velocity = 0f
            return true
        }
        return defaultResult
    }

    /**
     * Two holders with the same key are equal, whatever their physics state, so a set or map keeps
     * only one per key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpringHolder) return false
        return key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return "SpringHolder(key=$key)"
    }
}
