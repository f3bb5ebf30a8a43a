// Stand-in for AOSP Quickstep com.android.quickstep.TouchInteractionService: the service SystemUI binds for system gestures; it creates the taskbar and picks the input consumer of each gesture.
package com.android.quickstep;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.MotionEvent;

import com.android.launcher3.taskbar.TaskbarManager;
import com.android.quickstep.inputconsumers.AccidentalGestureInputConsumer;
import com.android.quickstep.utils.GameModeHelper;

public class TouchInteractionService extends Service {

    private static final InputConsumer NO_OP = new InputConsumer() { };

    private RecentsAnimationDeviceState mDeviceState;
    private TaskbarManager mTaskbarManager;
    private InputConsumer mConsumer = NO_OP;

    @Override
    public void onCreate() {
        super.onCreate();
        mDeviceState = new RecentsAnimationDeviceState(this);
        mTaskbarManager = new TaskbarManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    public TaskbarManager getTaskbarManager() {
        return mTaskbarManager;
    }

    /** A touch of the system gesture area, as SystemUI's input monitor hands it over. */
    public void onInputEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mConsumer.onConsumerAboutToBeSwitched();
            mConsumer = newConsumer(ev.getDisplayId());
        }
        mConsumer.onMotionEvent(ev);
    }

    private InputConsumer newConsumer(int displayId) {
        if (GameModeHelper.getInstance().isNeedToPreventMisTouch(this)) {
            return new AccidentalGestureInputConsumer(this, mDeviceState, displayId, c -> {
                if (mConsumer == c) mConsumer = NO_OP;
            });
        }
        return NO_OP;
    }

    @Override
    public void onDestroy() {
        mTaskbarManager.destroy();
        super.onDestroy();
    }
}
