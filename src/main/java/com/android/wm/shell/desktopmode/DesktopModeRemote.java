/*
 * Declares the desktop-mode call surface and a client-side binder wrapper for it.
 * DesktopModeStub.asInterface turns an IBinder into a DesktopModeRemote: it hands back the
 * same-process object registered under the descriptor, or otherwise wraps the binder in
 * DesktopModeProxy. Each proxy method writes the descriptor token and then its arguments into a
 * pooled Parcel, sends it under a fixed transaction code, and recycles its parcels in a finally
 * block. Eight calls are one-way and return at once. The other four wait for a reply and rethrow
 * any exception the receiver recorded in it.
 */
package com.android.wm.shell.desktopmode;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.window.RemoteTransition;

import com.android.wm.shell.shared.desktopmode.DesktopModeTransitionSource;
import com.android.wm.shell.shared.desktopmode.DesktopTaskToFrontReason;

/**
 * Every method declares RemoteException, which the proxy raises when the binder call fails; for
 * the two-way calls it is also raised when the receiver reports an exception in the reply.
 */
public interface DesktopModeRemote extends android.os.IInterface {
  void activateDesk(int deskId) throws RemoteException;

  void moveTaskToDesk(int taskId, RemoteTransition transition) throws RemoteException;

  void showTaskOnDesk(int taskId, RemoteTransition transition, DesktopTaskToFrontReason toFrontReason) throws RemoteException;

  void addDesktopTaskListener(DesktopTaskListener listener) throws RemoteException;

  void removeDesk(int deskId) throws RemoteException;

  void enterDesktopMode() throws RemoteException;

  void startDesktopTransition(int taskId, RemoteTransition transition) throws RemoteException;

  void moveTaskToDesktop(int taskId, DesktopModeTransitionSource transitionSource, RemoteTransition transition, MoveToDesktopCallback moveToDesktopCallback) throws RemoteException;

  void deactivateDesk(int deskId) throws RemoteException;

  void notifyTaskInfo(ActivityManager.RunningTaskInfo info) throws RemoteException;

  void startTaskOnDesktop(Intent taskIntent, Bundle options, int displayId) throws RemoteException;

  void exitDesktopMode(int displayId) throws RemoteException;

  public static abstract class DesktopModeStub extends android.os.Binder implements DesktopModeRemote {
    /**
     * A null binder gives null. queryLocalInterface yields an object only for a binder in this
     * process that was attached under this descriptor, and that object is returned directly so
     * calls skip parceling. Any other binder gets a new proxy on each call.
     */
    public static DesktopModeRemote asInterface(android.os.IBinder obj) {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface("com.android.wm.shell.desktopmode.IDesktopMode");
      if (((iin!=null)&&(iin instanceof com.android.wm.shell.desktopmode.DesktopModeRemote))) {
        return ((com.android.wm.shell.desktopmode.DesktopModeRemote)iin);
      }
      return new com.android.wm.shell.desktopmode.DesktopModeRemote.DesktopModeStub.DesktopModeProxy(obj);
    }

    private static class DesktopModeProxy implements com.android.wm.shell.desktopmode.DesktopModeRemote {
      /**
       * The binder that every transact in this proxy targets; asBinder returns it unchanged.
       */
      private android.os.IBinder remote;
      DesktopModeProxy(android.os.IBinder remote) {
        this.remote = remote;
      }

      @Override public void enterDesktopMode() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain(asBinder());
        try {
          // The descriptor token is written before any argument so the receiver can check it
          // first. Every proxy method writes this same descriptor.
          data.writeInterfaceToken("com.android.wm.shell.desktopmode.IDesktopMode");
          // FLAG_ONEWAY with a null reply makes transact return without waiting for the receiver,
          // so no result or exception from its handler comes back to this caller.
          remote.transact(4, data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          // Recycling in finally returns the parcel to the pool even when transact throws.
          data.recycle();
        }
      }

      @Override public void startDesktopTransition(int taskId, android.window.RemoteTransition transition)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.android.wm.shell.desktopmode.IDesktopMode");
          _data.writeInt(taskId);
          // writeTypedObject writes a presence marker before the object, so a null transition is
          // allowed. The receiver must read taskId and then transition, in this order.
          _data.writeTypedObject(transition, 0);
          // Flags 0 makes this a blocking call that waits for the reply parcel to be filled.
          remote.transact(5, _data, _reply, 0);
          // readException rethrows an exception the receiver wrote into the reply. A normal return
          // means the call completed on the other side.
          _reply.readException();
        }
        finally {
          // Both parcels are recycled, reply first, whether or not transact or readException
          // threw.
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void moveTaskToDesktop(int taskId, com.android.wm.shell.shared.desktopmode.DesktopModeTransitionSource transitionSource, android.window.RemoteTransition transition, com.android.wm.shell.desktopmode.MoveToDesktopCallback moveToDesktopCallback)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.android.wm.shell.desktopmode.IDesktopMode");
          _data.writeInt(taskId);
          // Arguments go in the order taskId, transitionSource, transition, callback, and a reader
          // must match that order exactly.
          _data.writeTypedObject(transitionSource, 0);
          _data.writeTypedObject(transition, 0);
          // writeStrongInterface sends the callback's binder, which gives the receiver a reference
          // it can transact on.
          _data.writeStrongInterface(moveToDesktopCallback);
          remote.transact(11, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void activateDesk(int deskId) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain(asBinder());
        try {
          data.writeInterfaceToken("com.android.wm.shell.desktopmode.IDesktopMode");
          data.writeInt(deskId);
          remote.transact(1, data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          data.recycle();
        }
      }

      @Override public void deactivateDesk(int deskId) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain(asBinder());
        try {
          data.writeInterfaceToken("com.android.wm.shell.desktopmode.IDesktopMode");
          data.writeInt(deskId);
          remote.transact(3, data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          data.recycle();
        }
      }

      @Override public void moveTaskToDesk(int taskId, android.window.RemoteTransition transition)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken("com.android.wm.shell.desktopmode.IDesktopMode");
          _data.writeInt(taskId);
          _data.writeTypedObject(transition, 0);
          // One-way: a failure on the receiver while moving the task is not reported to this
          // caller.
          remote.transact(2, _data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      @Override public void showTaskOnDesk(int taskId, android.window.RemoteTransition transition, com.android.wm.shell.shared.desktopmode.DesktopTaskToFrontReason toFrontReason)
          throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain(asBinder());
        try {
          _data.writeInterfaceToken("com.android.wm.shell.desktopmode.IDesktopMode");
          _data.writeInt(taskId);
          _data.writeTypedObject(transition, 0);
          // Both typed objects follow taskId in the order transition, toFrontReason, and either
          // may be null.
          _data.writeTypedObject(toFrontReason, 0);
          remote.transact(8, _data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      @Override public void addDesktopTaskListener(com.android.wm.shell.desktopmode.DesktopTaskListener listener) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain(asBinder());
        try {
          data.writeInterfaceToken("com.android.wm.shell.desktopmode.IDesktopMode");
          data.writeStrongInterface(listener);
          // Because the call is one-way, a registration that fails on the receiver raises no error
          // here.
          remote.transact(10, data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          data.recycle();
        }
      }

      @Override public void notifyTaskInfo(android.app.ActivityManager.RunningTaskInfo info) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain(asBinder());
        try {
          data.writeInterfaceToken("com.android.wm.shell.desktopmode.IDesktopMode");
          // The only argument is the typed task info, so a null info is written as just the absent
          // marker.
          data.writeTypedObject(info, 0);
          remote.transact(9, data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          data.recycle();
        }
      }

      @Override public void removeDesk(int deskId) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain(asBinder());
        try {
          data.writeInterfaceToken("com.android.wm.shell.desktopmode.IDesktopMode");
          data.writeInt(deskId);
          remote.transact(12, data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          data.recycle();
        }
      }

      @Override
      public void exitDesktopMode(int displayId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.android.wm.shell.desktopmode.IDesktopMode");
          _data.writeInt(displayId);
          // Unlike the other desk calls that take only an id, this one blocks until the receiver
          // replies.
          remote.transact(13, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void startTaskOnDesktop(Intent taskIntent, Bundle options, int displayId)
          throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.android.wm.shell.desktopmode.IDesktopMode");
          // Intent and Bundle are each written as typed objects, so either may be null, and
          // displayId comes last.
          _data.writeTypedObject(taskIntent, 0);
          _data.writeTypedObject(options, 0);
          _data.writeInt(displayId);
          remote.transact(14, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public android.os.IBinder asBinder() {
        return remote;
      }
    }
  }
}
