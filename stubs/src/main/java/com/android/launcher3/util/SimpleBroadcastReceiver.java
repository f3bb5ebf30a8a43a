// Stand-in for AOSP Launcher3 com.android.launcher3.util.SimpleBroadcastReceiver: a receiver that hands each intent to a consumer on a given executor.
package com.android.launcher3.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class SimpleBroadcastReceiver extends BroadcastReceiver {

    private final Context mContext;
    private final Executor mExecutor;
    private final Consumer<Intent> mIntentConsumer;

    public SimpleBroadcastReceiver(Context context, Executor executor, Consumer<Intent> intentConsumer) {
        mContext = context;
        mExecutor = executor;
        mIntentConsumer = intentConsumer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mExecutor.execute(() -> mIntentConsumer.accept(intent));
    }

    /** Listens to the given actions. */
    public void register(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        mContext.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    /** Listens to package broadcasts (scheme "package") of the given actions, of one package when pkg is set. */
    public void registerPkgActions(String pkg, String... actions) {
        IntentFilter filter = new IntentFilter();
        filter.addDataScheme("package");
        if (pkg != null) {
            filter.addDataSchemeSpecificPart(pkg, android.os.PatternMatcher.PATTERN_LITERAL);
        }
        for (String action : actions) {
            filter.addAction(action);
        }
        mContext.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    /** Unregisters, ignoring a receiver that was never registered. */
    public void unregisterReceiverSafely() {
        try {
            mContext.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
