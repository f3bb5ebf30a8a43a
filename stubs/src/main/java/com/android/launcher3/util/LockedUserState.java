// Stand-in for AOSP Launcher3 com.android.launcher3.util.LockedUserState: runs work once the user's storage is unlocked.
package com.android.launcher3.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.List;

public class LockedUserState implements SafeCloseable {

    public static final MainThreadInitializedObject<LockedUserState> INSTANCE =
            new MainThreadInitializedObject<>(c -> new LockedUserState(c, new DaggerSingletonTracker()));

    private final Context mContext;
    private final List<Runnable> mUserUnlockedActions = new ArrayList<>();
    private final boolean mIsUserUnlockedAtLauncherStartup;
    private boolean mIsUserUnlocked;
    private boolean mReceiverRegistered;

    private final BroadcastReceiver mUserUnlockedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_UNLOCKED.equals(intent.getAction())) {
                notifyUserUnlocked();
            }
        }
    };

    public LockedUserState(Context context, DaggerSingletonTracker tracker) {
        mContext = context;
        mIsUserUnlocked = checkIsUserUnlocked();
        mIsUserUnlockedAtLauncherStartup = mIsUserUnlocked;
        if (!mIsUserUnlocked) {
            mContext.registerReceiver(mUserUnlockedReceiver,
                    new IntentFilter(Intent.ACTION_USER_UNLOCKED), Context.RECEIVER_EXPORTED);
            mReceiverRegistered = true;
        }
        tracker.addCloseable(this);
    }

    public static LockedUserState get(Context context) {
        return INSTANCE.get(context);
    }

    private boolean checkIsUserUnlocked() {
        UserManager um = mContext.getSystemService(UserManager.class);
        return um == null || um.isUserUnlocked(Process.myUserHandle());
    }

    private void notifyUserUnlocked() {
        List<Runnable> actions;
        synchronized (this) {
            mIsUserUnlocked = true;
            actions = new ArrayList<>(mUserUnlockedActions);
            mUserUnlockedActions.clear();
        }
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            mContext.unregisterReceiver(mUserUnlockedReceiver);
        }
        for (Runnable r : actions) {
            r.run();
        }
    }

    public boolean isUserUnlocked() {
        return mIsUserUnlocked;
    }

    public boolean isUserUnlockedAtLauncherStartup() {
        return mIsUserUnlockedAtLauncherStartup;
    }

    /** Runs the action now if the user is unlocked, otherwise once the unlock is broadcast. */
    public void runOnUserUnlocked(Runnable action) {
        synchronized (this) {
            if (!mIsUserUnlocked) {
                mUserUnlockedActions.add(action);
                return;
            }
        }
        action.run();
    }

    /** Runs the action at the next frame, once the user is unlocked. */
    public void runOnDoFrame(Runnable action) {
        runOnUserUnlocked(() -> android.view.Choreographer.getInstance().postFrameCallback(t -> action.run()));
    }

    @Override
    public void close() {
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            mContext.unregisterReceiver(mUserUnlockedReceiver);
        }
    }
}
