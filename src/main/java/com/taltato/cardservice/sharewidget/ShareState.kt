package com.taltato.cardservice.sharewidget

import androidx.annotation.IntDef

/**
 * State of a shared card: 0 not shared, 1 waiting for the receiver, 2 connected, 4 disconnected
 * (expired).
 */
@IntDef(0, 1, 2, 4)
@Retention(AnnotationRetention.SOURCE)
annotation class ShareState
