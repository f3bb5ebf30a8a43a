// Stand-in for AOSP SystemUI com.android.systemui.shared.system.InputConsumerController: registers a named input consumer with the window manager and hands its input events to a listener.
package com.android.systemui.shared.system;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.IWindowManager;
import android.view.InputChannel;
import android.view.InputEvent;
import android.view.InputEventReceiver;

public class InputConsumerController {

    private static final String TAG = "InputConsumerController";

    /** Receives the consumer's input events; true when the event was handled. */
    public interface InputListener {
        boolean onInputEvent(InputEvent ev);
    }

    private final IWindowManager mWindowManager;
    private final IBinder mToken = new Binder();
    private final String mName;
    private InputListener mListener;
    private InputEventReceiver mInputEventReceiver;

    public InputConsumerController(IWindowManager windowManager, String name) {
        mWindowManager = windowManager;
        mName = name;
    }

    public void setInputListener(InputListener listener) {
        mListener = listener;
    }

    public void registerInputConsumer() {
        if (mInputEventReceiver != null) return;
        InputChannel inputChannel = new InputChannel();
        try {
            mWindowManager.destroyInputConsumer(mToken, Display.DEFAULT_DISPLAY);
            mWindowManager.createInputConsumer(mToken, mName, Display.DEFAULT_DISPLAY, inputChannel);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to create input consumer " + mName, e);
        }
        // Unlike AOSP, whose receiver batches motion events per frame through the Choreographer,
        // this stub's receiver hands each event to the listener as soon as it arrives.
        mInputEventReceiver = new InputEventReceiver(inputChannel, Looper.myLooper()) {
            @Override
            public void onInputEvent(InputEvent event) {
                boolean handled = true;
                try {
                    if (mListener != null) handled = mListener.onInputEvent(event);
                } finally {
                    finishInputEvent(event, handled);
                }
            }
        };
    }

    public void unregisterInputConsumer() {
        if (mInputEventReceiver == null) return;
        try {
            mWindowManager.destroyInputConsumer(mToken, Display.DEFAULT_DISPLAY);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to destroy input consumer " + mName, e);
        }
        mInputEventReceiver.dispose();
        mInputEventReceiver = null;
    }
}
