// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherBackupAgent: the launcher's backup agent, with this launcher's restore-in-progress state.
package com.android.launcher3;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

public class LauncherBackupAgent extends BackupAgent {

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) { }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) { }

    /** Whether a restore of the launcher's data is running (none runs here: no backup transport). */
    public static class LauncherRestore {
        private static final LauncherRestore INSTANCE = new LauncherRestore();
        private volatile boolean mRestoring;

        public static LauncherRestore getInstance() {
            return INSTANCE;
        }

        public boolean isRestoring() {
            return mRestoring;
        }
    }
}
