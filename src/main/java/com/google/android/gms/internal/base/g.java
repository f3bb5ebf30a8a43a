/*
 * Registers a broadcast receiver and returns the sticky intent that matches the filter, or null.
 * Because f.a() returns true, the overload that takes the exported flag is the path taken.
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public abstract class g extends ContextCompat {
    public static Intent a(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (f.a()) {
            // 2 is Context.RECEIVER_EXPORTED.
            return context.registerReceiver(broadcastReceiver, intentFilter, f.a() ? 2 : 0);
        }
        return context.registerReceiver(broadcastReceiver, intentFilter);
    }
}
