package com.taltato.cardservice.sharewidget

import androidx.annotation.IntDef

/**
 * Direction of a shared card: 1 sent by this user to a receiver, 2 received or not shared.
 */
@IntDef(1, 2)
@Retention(AnnotationRetention.SOURCE)
annotation class ShareType
