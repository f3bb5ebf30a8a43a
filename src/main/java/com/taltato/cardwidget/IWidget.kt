/*
 * Widget contract with no-op send defaults and a required reaction delay.
 */
package com.taltato.cardwidget

import android.os.Message

interface IWidget {
    fun send(msg: Message) {}
    fun send(r: Runnable) {}

    val reactDelay: Long
}
