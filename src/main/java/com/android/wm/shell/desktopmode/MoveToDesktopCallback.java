/*
 * Declares a one-method callback and both binder sides for it. asInterface returns the local stub
 * when the binder belongs to this process, and otherwise wraps the binder in a proxy. The stub's
 * onTransact checks the descriptor token and, for its single call code, invokes
 * onTaskMovedToDesktop and writes a no-exception reply. The proxy holds the binder but does not
 * send that call.
 */
package com.android.wm.shell.desktopmode;

import android.os.IBinder;

public interface MoveToDesktopCallback extends android.os.IInterface {
  void onTaskMovedToDesktop();

  public static abstract class MoveToDesktopCallbackStub extends android.os.Binder implements MoveToDesktopCallback {

    /**
     * FIRST_CALL_TRANSACTION plus zero, which is the first call code. A sender must use exactly
     * this value for the stub to dispatch the call.
     */
    static final int TRANSACTION_onTaskMovedToDesktop = (IBinder.FIRST_CALL_TRANSACTION + 0);

    /**
     * A null binder gives null. A same-process stub attached under this descriptor is returned as
     * is, and any other binder gets a new proxy.
     */
    public static MoveToDesktopCallback asInterface(android.os.IBinder obj) {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface("com.android.wm.shell.desktopmode.IMoveToDesktopCallback");
      if (((iin!=null)&&(iin instanceof com.android.wm.shell.desktopmode.MoveToDesktopCallback))) {
        return ((com.android.wm.shell.desktopmode.MoveToDesktopCallback)iin);
      }
      return new com.android.wm.shell.desktopmode.MoveToDesktopCallback.MoveToDesktopCallbackStub.MoveToDesktopCallbackProxy(obj);
    }

    private static class MoveToDesktopCallbackProxy implements com.android.wm.shell.desktopmode.MoveToDesktopCallback {
      private android.os.IBinder remote;
      MoveToDesktopCallbackProxy(android.os.IBinder remote) {
        this.remote = remote;
      }

      // The proxy carries no call for this method.
      @Override
      public void onTaskMovedToDesktop() {
        throw new UnsupportedOperationException();
      }

      @Override
      public android.os.IBinder asBinder() {
        return remote;
      }
    }

    public MoveToDesktopCallbackStub() {
      // Attaching under the descriptor is what lets queryLocalInterface, and so asInterface, find
      // this stub locally instead of wrapping it.
      this.attachInterface(this, "com.android.wm.shell.desktopmode.IMoveToDesktopCallback");
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      // As in the listener stub, INTERFACE_TRANSACTION lies outside the call range, so it skips
      // the token check.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface("com.android.wm.shell.desktopmode.IMoveToDesktopCallback");
      }

      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString("com.android.wm.shell.desktopmode.IMoveToDesktopCallback");
          return true;
        }

        case TRANSACTION_onTaskMovedToDesktop: {
          // The call carries no arguments, so nothing is read from data before dispatching.
          this.onTaskMovedToDesktop();
          // Written after the callback returns, so a two-way caller's readException returns
          // normally. If the callback throws, this line is not reached.
          reply.writeNoException();
          return true;
        }

      }

      // Unmatched codes go to Binder.onTransact, which returns false for codes it does not handle.
      return super.onTransact(code, data, reply, flags);
    }
  }
}
