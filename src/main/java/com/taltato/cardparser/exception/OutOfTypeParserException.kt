/*
 * Unchecked exception built from an optional message and cause, with @Keep retaining it during
 * code shrinking.
 */
package com.taltato.cardparser.exception

import androidx.annotation.Keep

@Keep
class OutOfTypeParserException(
    message: String? = null,
    cause: Throwable? = null
) :
    RuntimeException(message, cause) {
    val serialVersionUID: Long = -7034897190745775939L

}
