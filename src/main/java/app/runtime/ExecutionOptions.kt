/*
 * Immutable set of execution settings in which every field has a default, so callers pass only
 * what differs.
 */
package app.runtime

import execution.ExecutionMode

class ExecutionOptions(
    val enabled: Boolean = true,
    val logging: Boolean = true,
    val strict: Boolean = true,
    val threadCount: Int = 4,
    val mode: ExecutionMode = ExecutionMode.RESPECT_PERFORMANCE,
)
