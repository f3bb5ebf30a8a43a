/*
 * Declares the callbacks for desk and desktop-mode state changes, plus a receiving-side binder
 * stub that dispatches them. The stub attaches itself under its descriptor when it is constructed,
 * so queryLocalInterface in the same process returns the stub itself. onTransact checks the
 * caller's token, reads each call's arguments in a fixed order, rejects leftover bytes, and routes
 * by code to the matching abstract method. Subclasses supply the method bodies.
 */
package com.android.wm.shell.desktopmode;

public interface DesktopTaskListener extends android.os.IInterface {
  void onActiveDeskChanged(int displayId, int oldDeskId, int newDeskId);

  void onCanCreateDesksChanged(boolean canCreateDesks);

  void onDeskAdded(int displayId, int deskId);

  void onDeskRemoved(int displayId, int deskId);

  void onEnterDesktopModeTransitionStarted(int transitionDuration);

  void onExitDesktopModeTransitionStarted(int transitionDuration);

  void onListenerConnected(DisplayDeskState[] states, boolean hasTasks);

  void onStashedChanged(int deskId, boolean stashed);

  void onTaskbarCornerRoundingUpdate(boolean hasTasksRequiringTaskbarRounding);

  void onTasksVisibilityChanged(int displayId, int visibleTasksCount);

  public static abstract class DesktopTaskListenerStub extends android.os.Binder implements DesktopTaskListener {
    public DesktopTaskListenerStub() {
      this.attachInterface(this, "com.android.wm.shell.desktopmode.IDesktopTaskListener");
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      // The token check runs only for call codes. INTERFACE_TRANSACTION lies outside
      // FIRST..LAST_CALL_TRANSACTION, so a descriptor query needs no token.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        // enforceInterface throws if the caller's token names another descriptor, and it does so
        // before any argument is read.
        data.enforceInterface("com.android.wm.shell.desktopmode.IDesktopTaskListener");
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString("com.android.wm.shell.desktopmode.IDesktopTaskListener");
          return true;
        }

        // Each handled case returns true without writing anything to reply.
        case 1: {
          // createTypedArray rebuilds each DisplayDeskState with its CREATOR. The array must come
          // before hasTasks, matching the sender's write order.
          com.android.wm.shell.desktopmode.DisplayDeskState[] states = data.createTypedArray(com.android.wm.shell.desktopmode.DisplayDeskState.CREATOR);
          boolean hasTasks = data.readBoolean();
          // enforceNoDataAvail throws if bytes remain after the expected arguments, so a sender
          // that writes extra fields fails here instead of being partly read.
          data.enforceNoDataAvail();
          onListenerConnected(states, hasTasks);
          return true;
        }

        case 2: {
          int displayId = data.readInt();
          int visibleTasksCount = data.readInt();
          data.enforceNoDataAvail();
          onTasksVisibilityChanged(displayId, visibleTasksCount);
          return true;
        }

        case 3: {
          int deskId = data.readInt();
          boolean stashed = data.readBoolean();
          data.enforceNoDataAvail();
          onStashedChanged(deskId, stashed);
          return true;
        }

        case 4: {
          boolean hasTasksRequiringTaskbarRounding = data.readBoolean();
          data.enforceNoDataAvail();
          onTaskbarCornerRoundingUpdate(hasTasksRequiringTaskbarRounding);
          return true;
        }

        case 5: {
          int transitionDuration = data.readInt();
          data.enforceNoDataAvail();
          onEnterDesktopModeTransitionStarted(transitionDuration);
          return true;
        }

        case 6: {
          int transitionDuration = data.readInt();
          data.enforceNoDataAvail();
          onExitDesktopModeTransitionStarted(transitionDuration);
          return true;
        }

        case 7: {
          boolean canCreateDesks = data.readBoolean();
          data.enforceNoDataAvail();
          onCanCreateDesksChanged(canCreateDesks);
          return true;
        }

        case 8: {
          int displayId = data.readInt();
          int deskId = data.readInt();
          data.enforceNoDataAvail();
          onDeskAdded(displayId, deskId);
          return true;
        }

        case 9: {
          int displayId = data.readInt();
          int deskId = data.readInt();
          data.enforceNoDataAvail();
          onDeskRemoved(displayId, deskId);
          return true;
        }

        case 10: {
          int displayId = data.readInt();
          int oldDeskId = data.readInt();
          // The three ints are read in order. A parcel holding 0, 2, 5 yields onActiveDeskChanged
          // with displayId 0, oldDeskId 2 and newDeskId 5.
          int newDeskId = data.readInt();
          data.enforceNoDataAvail();
          onActiveDeskChanged(displayId, oldDeskId, newDeskId);
          return true;
        }
      }
      // Codes not matched above fall to Binder.onTransact, which handles the system's reserved
      // codes and returns false for the rest.
      return super.onTransact(code, data, reply, flags);
    }
  }
}
