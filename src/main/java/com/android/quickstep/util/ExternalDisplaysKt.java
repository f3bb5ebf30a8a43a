/*
 * Resolves a display id from a raw Integer, a Task or a TaskInfo, and tests whether an id names an
 * external display. The Task and TaskInfo overloads pull the id out null-safely and pass it to the
 * Integer overload. That overload maps a missing id and -1 to 0, and isExternalDisplay treats
 * every id other than 0 as external.
 */
package com.android.quickstep.util;

import android.app.TaskInfo;

import com.android.systemui.shared.recents.model.Task;

public final class ExternalDisplaysKt {
   public static final int getSafeDisplayId(Integer $this$safeDisplayId) {
      int displayId;
      if ($this$safeDisplayId == null) {
         displayId = 0;
      } else if ($this$safeDisplayId == -1) {
         displayId = 0;
      } else {
         displayId = $this$safeDisplayId;
      }

      return displayId;
   }

   public static final boolean isExternalDisplay(int displayId) {
      // No normalization happens here, so a raw -1 passed directly counts as external, whereas
      // going through getSafeDisplayId first turns it into 0 and gives false.
      return displayId != 0;
   }

   public static final boolean isExternalDisplay(Task $this$isExternalDisplay) {
      return isExternalDisplay(getSafeDisplayId($this$isExternalDisplay));
   }

   public static final int getSafeDisplayId(Task $this$safeDisplayId) {
      Task.TaskKey key;
      if ($this$safeDisplayId != null) {
         key = $this$safeDisplayId.key;
      } else {
         key = null;
      }

      // A null task or a task with a null key yields a null Integer, which the Integer overload
      // turns into 0.
      return getSafeDisplayId((Integer)(key != null ? key.displayId : null));
   }

   public static final int getSafeDisplayId(TaskInfo $this$safeDisplayId) {
      // The primitive displayId is boxed so a null TaskInfo can share the same null-to-0 path.
      return getSafeDisplayId($this$safeDisplayId != null ? Integer.valueOf($this$safeDisplayId.displayId) : null);
   }
}
