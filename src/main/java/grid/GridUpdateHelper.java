/*
 * Runs the database upgrade flow for a grid string against the application. It logs the input, the
 * result and the elapsed milliseconds, then returns the result.
 */
package grid;

import android.app.Application;

import com.taltato.launcher.BaseApplication;

import app.binder.GridLog;

import app.upgrade.UpgradeDbTask;

public abstract class GridUpdateHelper {
   private static final Application app;

   public static final String updateGrid(String grid) {
      long startTime = System.currentTimeMillis();
      String result = UpgradeDbTask.INSTANCE.triggerUpgradeFlow(app, grid);
      GridLog.logTagged("NTGridUpdateHelper", "updateIfNeed: " + grid + " -> " + result + ", consumedTime = " + (System.currentTimeMillis() - startTime));
      return result;
   }

   static {
      // The application is read once, when the class loads. Whatever BaseApplication returns at
      // that moment is used for every later upgrade call.
      Application application = BaseApplication.Companion.getApplication();
      app = application;
   }
}
